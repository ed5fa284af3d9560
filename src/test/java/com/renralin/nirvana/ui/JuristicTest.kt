/*
 * Exercises the juristic screens reached from the member home: a hub with news slides and five
 * sub-menu entries, rule documents with search and per-type opening, the maintenance fee, paged
 * notices and emergency calls. seed adjusts the data the test server serves, and manyNotices
 * switches on 23 extra notices for the paging test, which then restarts the server. hub() and the
 * open() extension give every test the same path: open menu position 13, wait for the five rows,
 * tap one card and take the screen it starts. files() expands the first year group of a document
 * screen so its file rows can be counted and tapped.
 */
package com.renralin.nirvana.ui

import android.app.DownloadManager
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.github.barteksc.pdfviewer.PDFView
import com.renralin.nirvana.AppTest
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.EmergencyCallActivity
import com.renralin.nirvana.ui.MenuMember.JuristicListActivity
import com.renralin.nirvana.ui.MenuMember.JuristicMaintenanceFeesActivity
import com.renralin.nirvana.ui.MenuMember.JuristicServiceFeesActivity
import com.renralin.nirvana.ui.MenuMember.NoticeJuristicActivity
import com.renralin.nirvana.ui.MenuMerge.WebViewFileDocActivity
import com.renralin.nirvana.ui.MenuMerge.WebViewHtmlActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class JuristicTest : AppTest() {

    /**
     * Read by seed; the paging test sets it and then restarts the server so the extra notices are
     * served.
     */
    private var manyNotices = false

    override fun seed(data: JSONObject) {
        if (manyNotices) {
            val notices = data.getJSONObject("juristicNotices").getJSONArray("p1")
            // Each copy goes through toString and back, so renaming it leaves notice 1 intact; the
            // ids become old1 to old23. With the two seeded notices that makes 25, so a 20-item
            // first page leaves 5 for the second.
            for (i in 1..23) notices.put(JSONObject(notices.getJSONObject(1).toString()).put("noti_id", "old$i").put("noti_title", "Old notice $i"))
        }
    }

    /**
     * Waits for all five sub-menu rows, because open() indexes positions 0 to 4.
     */
    private fun hub(): JuristicListActivity {
        val hub = memberHome().openMenu(13, JuristicListActivity::class.java)
        waitFor("the sub-menu") { hub.findViewById<RecyclerView>(R.id.rvList).adapter?.itemCount == 5 }
        return hub
    }

    /**
     * Taps the card at the given position and returns the screen it starts, cast to the expected
     * class.
     */
    private fun <T : android.app.Activity> JuristicListActivity.open(position: Int, cls: Class<T>): T {
        findViewById<RecyclerView>(R.id.rvList).row(position).findViewById<View>(R.id.btnCardView).performClick()
        return next(cls)
    }

    /** The file rows of the first year group, opened. */
    private fun JuristicServiceFeesActivity.files(): RecyclerView {
        val year = findViewById<RecyclerView>(R.id.rvList).row(0)
        val files = year.findViewById<RecyclerView>(R.id.rvListSub)
        // The dropdown is tapped only while the files are hidden, so repeated calls do not tap an
        // open group again.
        if (!files.isShown) year.findViewById<View>(R.id.btnDropdown).performClick()
        return files
    }

    @Test
    fun theHubShowsTheNewsAndOpensEachScreenByItsId() {
        val hub = hub()
        waitFor("the news slides") { hub.findViewById<ViewPager2>(R.id.vpSlide).adapter?.itemCount == 2 }
        val rows = hub.findViewById<RecyclerView>(R.id.rvList)
        // The fifth row carries an unread badge of 2; rebinding that holder with item 0 must hide
        // the badge, so a reused holder does not keep a stale count.
        assertEquals("2", rows.row(4).findViewById<TextView>(R.id.tvDotNotice).text.toString())
        assertEquals(View.GONE, rows.rebind(4, 0).findViewById<View>(R.id.blockDotNotice).visibility)
        // Each tap must start exactly one screen; positions 0 and 2 both open the service-fee
        // screen.
        val screens = (0..4).map { rows.row(it).findViewById<View>(R.id.btnCardView).performClick(); startedScreens().single().substringAfterLast('.') }
        assertEquals(listOf("JuristicServiceFeesActivity", "JuristicMaintenanceFeesActivity", "JuristicServiceFeesActivity", "EmergencyCallActivity", "NoticeJuristicActivity"), screens)
        turnsEveryThreeSeconds(hub.findViewById(R.id.vpSlide))
        // The running timers are counted before the hub is destroyed; within 2000 ms fewer must
        // remain, so the slide timer ends with the screen.
        val ticking = timers()
        controllerOf(hub).pause().stop().destroy()
        waitFor("the slide timer to stop", 2_000) { timers() < ticking }
    }

    @Test
    fun searchesTheRules() {
        val rules = hub().open(0, JuristicServiceFeesActivity::class.java)
        waitFor("the rules") { rules.files().adapter?.itemCount == 3 }
        // "pet" narrows the three files to one; "garage" matches nothing, shows the no-data alert
        // and leaves the previous single result in place.
        rules.type(R.id.edtSearch, "pet")
        rules.click(R.id.btnTipsSearch)
        waitFor("the match") { rules.files().adapter?.itemCount == 1 }
        assertEquals("Pet rules.docx", rules.files().row(0).findViewById<TextView>(R.id.tvFileName).text.toString())
        rules.type(R.id.edtSearch, "garage")
        rules.click(R.id.btnTipsSearch)
        waitFor("the no-match notice") { latestAlertMessage() == getString(R.string.no_data_search) }
        assertEquals(1, rules.files().adapter!!.itemCount)
    }

    @Test
    fun opensAPdfAnImageAndDownloadsOtherDocuments() {
        val rules = hub().open(0, JuristicServiceFeesActivity::class.java)
        waitFor("the rules") { rules.files().adapter?.itemCount == 3 }
        // Row 0 is a PDF, which must be downloaded to a file beginning with the PDF signature
        // before the viewer shows it.
        rules.files().row(0).findViewById<View>(R.id.btnCard).performClick()
        val pdf = next(WebViewFileDocActivity::class.java).findViewById<PDFView>(R.id.pdfView)
        waitFor("the downloaded PDF") { pdf.file?.exists() == true }
        assertTrue(pdf.file!!.readText().startsWith("%PDF"))

        // Row 1 is an image, shown in the image view with the PDF view hidden.
        rules.files().row(1).findViewById<View>(R.id.btnCard).performClick()
        val image = next(WebViewFileDocActivity::class.java)
        assertTrue(image.findViewById<ImageView>(R.id.imgView).isShown)
        assertTrue(!image.findViewById<View>(R.id.pdfView).isShown)

        // Row 2 is neither PDF nor image, so after the storage permission it becomes a
        // DownloadManager request.
        rules.files().row(2).findViewById<View>(R.id.btnCard).performClick()
        grantPermission()
        val downloads = shadowOf(rules.getSystemService(DownloadManager::class.java))
        waitFor("the download") { downloads.requestCount == 1 }
        // The request id is not known here, so ids 0 to 2 are probed; firstNotNullOf throws if
        // none of them is found.
        val request = (0L..2L).firstNotNullOf { downloads.getRequest(it) }
        assertTrue(shadowOf(request).uri.toString().endsWith("/files/pet-rules.docx"))
    }

    @Test
    fun showsTheMaintenanceFee() {
        val fee = hub().open(1, JuristicMaintenanceFeesActivity::class.java)
        // The fee is shown with a thousands separator, so "1,920" is the expected text.
        waitFor("the fee") { fee.findViewById<TextView>(R.id.fee_month_price).text.toString() == "1,920" }
        assertEquals("Paid until 12/2026", fee.findViewById<TextView>(R.id.fee_plan_status_name).text.toString())
        assertEquals("Maintenance fee", fee.findViewById<TextView>(R.id.tvHeadTitle).text.toString())
    }

    @Test
    fun pagesNoticesReloadsFromTheStartOnAPushAndMarksATappedOneRead() {
        manyNotices = true
        stopServer()
        startServer()
        val notices = hub().open(4, NoticeJuristicActivity::class.java)
        val rows = notices.findViewById<RecyclerView>(R.id.rvNotiMember)
        // Scrolling to the last of the first 20 rows loads the next page, bringing the total to
        // 25.
        waitFor("the first page") { rows.adapter?.itemCount == 20 }
        rows.scrollToPosition(19)
        waitFor("the second page") { rows.adapter?.itemCount == 25 }
        // A noti_ju_new broadcast must send a second notice request with offset=0 and cut the list
        // back to the first 20.
        LocalBroadcastManager.getInstance(notices).sendBroadcast(Intent("noti_ju_new"))
        waitFor("the list from the start") { serverLog().count { it.contains("getnoticejuristic") && it.contains("offset=0") } == 2 && rows.adapter?.itemCount == 20 }

        rows.row(0).findViewById<View>(R.id.btnCard).performClick()
        next(WebViewHtmlActivity::class.java)
        // Opening a notice must send a putnotification request to mark it read.
        waitFor("the notice marked read") { serverLog().any { it.contains("putnotification") } }
    }

    @Test
    fun callsAnEmergencyNumberAfterConfirming() {
        // Menu position 14 is the emergency list; rebinding holder 1 with item 0 must show the
        // name block for that entry.
        val calls = memberHome().openMenu(14, EmergencyCallActivity::class.java)
        val rows = calls.findViewById<RecyclerView>(R.id.rvList)
        waitFor("the numbers") { rows.adapter?.itemCount == 2 }
        assertEquals(View.VISIBLE, rows.rebind(1, 0).findViewById<View>(R.id.blockEmsName).visibility)
        rows.row(0).findViewById<View>(R.id.liCardView).performClick()
        grantPermission()
        waitFor("the call question") { latestAlertMessage() == getString(R.string.want_to_call) + " Security" }
        clickAlert()
        // The call is started from the application rather than the list screen, so the started
        // intent is read there.
        val call = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:021230001", call.dataString)
    }
}
