/*
 * Drives the member menu screens end to end against the test server that AppTest runs. Each test
 * opens a menu from memberHome by its index, clicks rows and buttons, waits until a condition
 * holds and then checks views, dialogs, started intents and the server's request log. The tips
 * tests need more rows than the base data, so tipsList sets moreTips and restarts the server
 * before opening the list. Two tests rebind a recycled row to another item, to check that views
 * set for one item do not carry over to the next.
 */
package com.renralin.nirvana.ui

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.renralin.nirvana.AppTest
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.BeyondServiceActivity
import com.renralin.nirvana.ui.MenuMember.BeyondServiceDetailActivity
import com.renralin.nirvana.ui.MenuMember.HouseProgressActivity
import com.renralin.nirvana.ui.MenuMember.PaymentActivity
import com.renralin.nirvana.ui.MenuMember.PrivilegeActivity
import com.renralin.nirvana.ui.MenuMember.PrivilegePointHistoryActivity
import com.renralin.nirvana.ui.MenuMember.TipsActivity
import com.renralin.nirvana.ui.MenuMember.TipsListActivity
import com.renralin.nirvana.ui.MenuMerge.GalleryActivity
import com.renralin.nirvana.ui.MenuMerge.WebViewHtmlActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class MemberServicesTest : AppTest() {

    /**
     * Read by seed. Only tipsList sets it, and JUnit builds a fresh instance for each test, so it
     * stays false in every other test.
     */
    private var moreTips = false

    /**
     * Appends 25 tips, tap1 to tap25, to the seeded tips array. All are in category c1 and
     * subcategory sc1, with an empty image and link. Their ids and titles all carry "tap", the
     * keyword that searchesAndPagesTips searches for.
     */
    override fun seed(data: JSONObject) {
        if (moreTips) {
            val tips = data.getJSONArray("tips")
            for (i in 1..25) tips.put(JSONObject().put("blog_id", "tap$i").put("cate", "c1").put("blog_subcate_id", "sc1")
                .put("blog_title", "Tap fix $i").put("blog_date", "01/01/2026").put("blog_content", "<p>$i</p>")
                .put("blog_img", "").put("blog_type", "content").put("blog_link", ""))
        }
    }

    /**
     * Grants the pending permission, waits for the alert asking whether to make contact, confirms
     * it and returns the intent that the confirmation started. Robolectric's nextStartedActivity
     * takes that intent off the application's queue, so a second call reads the next start.
     */
    private fun grantAndConfirmCall(): Intent {
        grantPermission()
        waitFor("the call question") { latestAlertMessage()?.startsWith(getString(R.string.you_want_to_contact)) == true }
        clickAlert()
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    @Test
    fun showsTheQrCodeAndUploadsASlip() {
        val payment = memberHome().openMenu(1, PaymentActivity::class.java)
        val periods = payment.findViewById<RecyclerView>(R.id.rvPayment)
        // Three periods are listed; row 2, the third, is the one whose slip is uploaded below.
        waitFor("the periods") { periods.adapter?.itemCount == 3 }
        payment.click(R.id.btnPayment)
        assertEquals("Garden Ville 99/1", latestDialog()!!.findViewById<TextView>(R.id.tvQrHouseName).text.toString())
        latestDialog()!!.findViewById<View>(R.id.btnQrBack).performClick()

        periods.row(2).findViewById<View>(R.id.btnCapture).performClick()
        pickPicture(payment)
        // The ?. chain on rowOrNull makes the check come out false, instead of throwing, while row
        // 2 is not laid out.
        waitFor("the period checked") {
            periods.rowOrNull(2)?.findViewById<TextView>(R.id.tvPayStatus)?.text?.toString() == "Checking the slip"
        }
        // Exactly one upload request is expected, so the picked picture is sent once.
        assertEquals(1, serverLog().count { it.startsWith("POST /api/uploadslip") })

        // Ended elsewhere, the session's next slip is refused with a 401 and no body.
        postAsAnotherDevice("forcelogoutmember", """{"member_id":"m1"}""")
        periods.row(2).findViewById<View>(R.id.btnCapture).performClick()
        (latestDialog() as androidx.appcompat.app.AlertDialog).listView.let { it.performItemClick(it, 1, 1) }
        pickPicture(payment)
        // The refused upload must end in the connect_server_retry alert.
        waitFor("the retry notice") { latestAlertMessage() == getString(R.string.connect_server_retry) }
    }

    @Test
    fun showsTheBuildProgressAndAStagesPhotos() {
        val progress = memberHome().openMenu(2, HouseProgressActivity::class.java)
        waitFor("the stages") { progress.findViewById<RecyclerView>(R.id.rvHousePg).adapter?.itemCount == 2 }
        assertEquals("Structure", progress.findViewById<TextView>(R.id.tvHpPeriod).text.toString())
        // The checked stage's row reused for an unchecked one offers no photos.
        val reused = progress.findViewById<RecyclerView>(R.id.rvHousePg).rebind(0, 1)
        assertEquals(View.GONE, reused.findViewById<View>(R.id.ivShowPic).visibility)
        assertFalse(reused.findViewById<View>(R.id.btnCard).hasOnClickListeners())
        // Row 0's card opens the gallery, whose pager holds two pages here.
        progress.findViewById<RecyclerView>(R.id.rvHousePg).row(0).findViewById<View>(R.id.btnCard).performClick()
        val gallery = next(GalleryActivity::class.java)
        assertEquals(2, gallery.findViewById<ViewPager2>(R.id.vpPicShow).adapter!!.itemCount)
    }

    @Test
    fun readsMemberGetMemberAndSpecialEvents() {
        val privileges = memberHome().openMenu(3, PrivilegeActivity::class.java)
        val pager = privileges.findViewById<ViewPager2>(R.id.viewPager)
        val mgm = pager.page(0).findViewById<RecyclerView>(R.id.rvTabEvent)
        mgm.row(0).findViewById<View>(R.id.btnCardView).performClick()
        assertEquals("Member Get Member", next(WebViewHtmlActivity::class.java).findViewById<TextView>(R.id.tvHeadTitle).text.toString())
        // With smoothScroll false the pager switches at once, with no animation to wait for.
        pager.setCurrentItem(1, false)
        val events = pager.page(1).findViewById<RecyclerView>(R.id.rvTabEvent)
        waitFor("the events") { events.adapter?.itemCount == 2 }
    }

    @Test
    fun redeemsPointsAndShowsTheirHistory() {
        val privileges = memberHome().openMenu(3, PrivilegeActivity::class.java)
        val pager = privileges.findViewById<ViewPager2>(R.id.viewPager)
        pager.setCurrentItem(2, false)
        val points = pager.page(2)
        // Worked number: the balance starts at 1200 and reads 900 after one redeem, so the first
        // reward, the coffee voucher, costs 300 points.
        waitFor("the balance") { points.findViewById<TextView>(R.id.tvPointAll).text.toString() == "1200" }
        points.findViewById<RecyclerView>(R.id.rvListPoint).row(0).findViewById<View>(R.id.btnCardPoint).performClick()
        // The first alert confirms the redeem; the second click, after the notice, dismisses that
        // notice.
        clickAlert()
        waitFor("the redeemed notice") { latestAlertMessage()?.contains("Coffee voucher") == true }
        clickAlert()
        waitFor("the new balance") { points.findViewById<TextView>(R.id.tvPointAll).text.toString() == "900" }

        points.findViewById<View>(R.id.btnHistoryPoint).performClick()
        // Page 1 of the history pager lists used points, with the voucher just redeemed at its
        // top.
        val history = next(PrivilegePointHistoryActivity::class.java).findViewById<ViewPager2>(R.id.vpHisPoint)
        history.setCurrentItem(1, false)
        val used = history.page(1).findViewById<RecyclerView>(R.id.rvHisPoint)
        assertEquals("Coffee voucher", used.row(0).findViewById<TextView>(R.id.tvHpTitle).text.toString())
    }

    @Test
    fun showsBeyondServicesAndCallsThem() {
        val services = memberHome().openMenu(4, BeyondServiceActivity::class.java)
        val list = services.findViewById<RecyclerView>(R.id.rvList)
        list.row(0).findViewById<View>(R.id.btnCardView).performClick()
        val detail = next(BeyondServiceDetailActivity::class.java)
        val artwork = detail.findViewById<RecyclerView>(R.id.rvList)
        // Rebinding row 2's holder to item 0 must leave blockButtonCall hidden, so a call block
        // shown for item 2 does not carry over.
        assertEquals(View.GONE, artwork.rebind(2, 0).findViewById<View>(R.id.blockButtonCall).visibility)
        artwork.row(2).findViewById<View>(R.id.btnCall).performClick()
        val call = grantAndConfirmCall()
        // The confirmed call dials at once with ACTION_CALL, not ACTION_DIAL.
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:021110000", call.dataString)

        // Unlike the first service, the second one's card leads straight to the call question,
        // with no detail screen, and dials 021110001.
        list.row(1).findViewById<View>(R.id.btnCardView).performClick()
        assertEquals("tel:021110001", grantAndConfirmCall().dataString)
    }

    /**
     * Sets moreTips before stopServer and startServer, so any seed run by the restart adds the 25
     * tips. It then opens tips from menu 8 and the list behind the first card.
     */
    private fun tipsList(): TipsListActivity {
        moreTips = true
        stopServer()
        startServer()
        val tips = memberHome().openMenu(8, TipsActivity::class.java)
        tips.findViewById<RecyclerView>(R.id.rvHomeTips).row(0).findViewById<View>(R.id.btnCardTips).performClick()
        return next(TipsListActivity::class.java)
    }

    @Test
    fun searchesAndPagesTips() {
        val list = tipsList()
        val rows = list.findViewById<RecyclerView>(R.id.rvListTips)
        waitFor("the first page") { rows.adapter?.itemCount == 20 }

        // A search with the box still empty must not fetch. The log keeps only the single
        // gettipsdetail request from the first load.
        list.click(R.id.btnTipsSearch)
        assertEquals(1, serverLog().count { it.startsWith("GET /api/gettipsdetail") })
        list.type(R.id.edtSearch, "tap")
        list.click(R.id.btnTipsSearch)
        // The keyword search also shows a first page of 20. Scrolling to row 19, the last one,
        // asks for more, and 26 rows means six more matches came back.
        waitFor("the matches") { list.findViewById<RecyclerView>(R.id.rvListTips).adapter?.itemCount == 20 }
        list.findViewById<RecyclerView>(R.id.rvListTips).scrollToPosition(19)
        waitFor("the next page of matches") { list.findViewById<RecyclerView>(R.id.rvListTips).adapter?.itemCount == 26 }
        // Exactly one request carries both the keyword and offset=20. So the next page keeps the
        // search term and starts after the 20 rows already shown.
        assertEquals(1, serverLog().count { it.contains("keyword=tap") && it.contains("offset=20") })
    }

    @Test
    fun pagingWorksAgainAfterAnEmptySearch() {
        // An empty result must not stop paging. After the pull to refresh clears the search,
        // scrolling to row 19 still loads the next page, and the list grows from 20 to 28 rows.
        val list = tipsList()
        waitFor("the first page") { list.findViewById<RecyclerView>(R.id.rvListTips).adapter?.itemCount == 20 }
        list.type(R.id.edtSearch, "nothing like this")
        list.click(R.id.btnTipsSearch)
        waitFor("no results") { list.findViewById<View>(R.id.blockNoData).isShown }
        list.pullToRefresh(R.id.swipeRefresh)
        waitFor("all tips again") { list.findViewById<RecyclerView>(R.id.rvListTips).adapter?.itemCount == 20 }
        list.findViewById<RecyclerView>(R.id.rvListTips).scrollToPosition(19)
        waitFor("the next page") { list.findViewById<RecyclerView>(R.id.rvListTips).adapter?.itemCount == 28 }
    }

    @Test
    fun aFailedPageHidesItsSpinnerToBeAskedAgain() {
        val list = tipsList()
        waitFor("the first page") { list.findViewById<RecyclerView>(R.id.rvListTips).adapter?.itemCount == 20 }
        // The server is dropped only after the first page, so only the next-page request fails.
        dropServer()
        list.findViewById<RecyclerView>(R.id.rvListTips).scrollToPosition(19)
        waitFor("the failed page") { latestAlertMessage() == getString(R.string.connect_server_retry) }
        // The load-more spinner must be hidden again after the failure, so that the page can be
        // asked for again.
        assertFalse(list.findViewById<View>(R.id.pgLoadMore).isShown)
    }
}
