/*
 * Files, filters and reads home care and complaint tickets through the member menu, against the
 * test server. The tests share a few helpers. These open the type sheet, wait for spinner choices
 * before selecting one, fill the first topic row, and send and confirm before handing the closed
 * add screen back to the list. manyTickets is set before a server restart and pads the seeded
 * tickets so that paging can be tried. JUnit's fresh instance for each test keeps that flag false
 * in every other test.
 */
package com.renralin.nirvana.ui

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.renralin.nirvana.AppTest
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.ComplainActivity
import com.renralin.nirvana.ui.MenuMember.HomeCareActivity
import com.renralin.nirvana.ui.MenuMember.HomeCareAddActivity
import com.renralin.nirvana.ui.MenuMember.HomeMemberActivity
import com.renralin.nirvana.ui.MenuMember.PolicyActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TicketsTest : AppTest() {

    private var manyTickets = false

    /**
     * Copies the first seeded ticket 25 times. Each copy is parsed fresh from its text, so every
     * put changes only the copy. The ids become many1 to many25 and the numbers HC-91 to HC-925,
     * which makes 26 tickets counting the original.
     */
    override fun seed(data: JSONObject) {
        if (manyTickets) {
            val tickets = data.getJSONArray("tickets")
            val first = tickets.getJSONObject(0)
            for (i in 1..25) tickets.put(JSONObject(first.toString()).put("hc_id", "many$i").put("hc_number", "HC-9$i"))
        }
    }

    /** Taps "add" (again while the types are still loading, as a user would) and picks a type. */
    private fun pickType(screen: Activity, position: Int) {
        waitFor("the type sheet") {
            // The check itself taps add whenever no dialog is showing. So a tap made while the
            // types were still loading is repeated until the sheet is open and lists both types.
            if (latestDialog()?.isShowing != true) screen.click(R.id.btnAddIssue)
            latestDialog()?.findViewById<RecyclerView>(R.id.rvListType)?.adapter?.itemCount == 2
        }
        latestDialog()!!.findViewById<RecyclerView>(R.id.rvListType).row(position).findViewById<View>(R.id.ll_show).performClick()
    }

    private fun choose(spinner: Spinner, position: Int) {
        // Waits until the spinner has an entry at position and is on screen; a spinner with no
        // adapter counts as having no entries.
        waitFor("the choices") { (spinner.adapter?.count ?: 0) > position && spinner.isShown }
        spinner.setSelection(position)
        // The second wait makes sure setSelection has taken effect before the caller reads the
        // row.
        waitFor("the selection") { spinner.selectedItemPosition == position }
    }

    /** Opens the add screen for the first type and picks its first group and first topic. */
    private fun addFirstTopic(list: Activity): HomeCareAddActivity {
        pickType(list, 0)
        val add = next(HomeCareAddActivity::class.java)
        val rows = add.findViewById<RecyclerView>(R.id.rvHomeCareAdd)
        waitFor("the topics") { rows.adapter?.itemCount == 1 }
        // Position 1 is the first real choice in both spinners; position 0 is the prompt.
        choose(rows.row(0).findViewById(R.id.spinnerMain), 1)
        choose(rows.row(0).findViewById(R.id.spinnerSub), 1)
        return add
    }

    /** Sends and confirms, then hands the closed add screen's result back to the list. */
    private fun send(add: Activity, list: Activity) {
        add.click(R.id.btnSentIssue)
        clickAlert()
        waitFor("the sent notice") { latestAlertMessage() == getString(R.string.sent_issue_success) }
        clickAlert()
        assertTrue(add.isFinishing)
        add.returnTo(list)
    }

    @Test
    fun filesAHomeCareTicketWithAPhoto() {
        val list = memberHome().openMenu(5, HomeCareActivity::class.java)
        val tickets = list.findViewById<RecyclerView>(R.id.rvHomeCare)
        waitFor("the tickets") { tickets.adapter?.itemCount == 1 }
        val add = addFirstTopic(list)
        val rows = add.findViewById<RecyclerView>(R.id.rvHomeCareAdd)
        add.click(R.id.btnSentIssue)
        // Sending with an empty detail puts the input_detail error on edtDetail instead of
        // sending.
        assertEquals(getString(R.string.input_detail), rows.row(0).findViewById<EditText>(R.id.edtDetail).error.toString())

        rows.row(0).findViewById<EditText>(R.id.edtDetail).setText("Water under the sink")
        // With the topic back at its prompt, the row still cannot be sent.
        choose(rows.row(0).findViewById(R.id.spinnerSub), 0)
        add.click(R.id.btnSentIssue)
        // A detail with no topic picked gives the combined select-and-input alert rather than a
        // field error.
        assertEquals(getString(R.string.is_select_list_and_input_detail), latestAlertMessage())
        clickAlert()
        choose(rows.row(0).findViewById(R.id.spinnerSub), 1)
        rows.row(0).findViewById<RecyclerView>(R.id.rvListImage).row(0).findViewById<View>(R.id.btnAdd).performClick()
        pickPicture(add)
        // One picked photo brings the editable image list to 2 entries, while the sent ticket's
        // read-only list below counts just 1.
        waitFor("the photo tile") { rows.rowOrNull(0)?.findViewById<RecyclerView>(R.id.rvListImage)?.adapter?.itemCount == 2 }
        send(add, list)
        waitFor("the new ticket") { tickets.adapter?.itemCount == 2 }
        // The new ticket shows as row 0, and opening it shows the sent detail in the same add
        // screen.
        tickets.row(0).findViewById<View>(R.id.btnCardView).performClick()
        val sent = next(HomeCareAddActivity::class.java).findViewById<RecyclerView>(R.id.rvHomeCareAdd).row(0)
        assertEquals("Water under the sink", sent.findViewById<TextView>(R.id.tvDetailShow).text.toString())
        assertEquals(1, sent.findViewById<RecyclerView>(R.id.rvListImageShow).adapter!!.itemCount)
    }

    @Test
    fun theHomeCareGateFollowsTheHome() {
        val home = memberHome()
        // Switching the top pager to the second home makes the app ask for that home's menu with
        // residence_id=r2. The stored menu must show homecare_active 2 before home care is opened.
        home.findViewById<ViewPager2>(R.id.vPagerTop).setCurrentItem(1, false)
        waitFor("the second home's menu") { serverLog().count { it.contains("menumember") && it.contains("residence_id=r2") } > 0 }
        waitFor("the menu stored") { home.getSharedPreferences("prefs_member", 0).getString("menumember", "")!!.contains("\"homecare_active\":\"2\"") }
        val list = home.openMenu(5, HomeCareActivity::class.java)
        pickType(list, 0)
        // For this home, picking a type first asks about paid care, and confirming still opens the
        // add screen.
        assertEquals("The warranty has ended; home care is charged. Continue?", latestAlertMessage())
        clickAlert()
        next(HomeCareAddActivity::class.java)

        home.click(R.id.btnNavLogout)
        clickAlert()
        // A second member logs in and agrees to the policy. Their home's gate is closed.
        val login = memberLogin()
        login.type(R.id.edtUserName, "malee")
        login.type(R.id.edtPassword, "malee1234")
        login.click(R.id.btnLoginMember)
        next(PolicyActivity::class.java).click(R.id.btnConfirm)
        val closed = next(HomeMemberActivity::class.java).openMenu(5, HomeCareActivity::class.java)
        pickType(closed, 0)
        assertEquals("Home care is not open for this home yet.", latestAlertMessage())
        // The refusal must not start the add screen at any point in the test.
        assertTrue(startedScreens().none { it == HomeCareAddActivity::class.java.name })
    }

    @Test
    fun filtersComplaintsAndShowsOneReadOnly() {
        val list = memberHome().openMenu(6, ComplainActivity::class.java)
        val tickets = list.findViewById<RecyclerView>(R.id.rvHomeCare)
        waitFor("the complaints") { tickets.adapter?.itemCount == 1 }
        // The filter sheet picks a status: cancelled matches nothing, and closed matches the one
        // seeded complaint.
        list.click(R.id.btnFilter)
        latestDialog()!!.findViewById<View>(R.id.btnTypeCancel).performClick()
        waitFor("no cancelled complaints") { list.findViewById<View>(R.id.blockNoData).isShown }
        list.click(R.id.btnFilter)
        latestDialog()!!.findViewById<View>(R.id.btnTypeClose).performClick()
        waitFor("the closed complaint") { tickets.isShown && tickets.adapter?.itemCount == 1 }
        tickets.row(0).findViewById<View>(R.id.btnCardView).performClick()
        val view = next(HomeCareAddActivity::class.java)
        val issue = view.findViewById<RecyclerView>(R.id.rvHomeCareAdd).row(0)
        assertEquals("Noise", issue.findViewById<TextView>(R.id.tvIssueSub).text.toString())
        assertEquals("Party after midnight", issue.findViewById<TextView>(R.id.tvDetailShow).text.toString())
        // A sent complaint opens read-only, with the send button hidden.
        assertTrue(!view.findViewById<View>(R.id.btnSentIssue).isShown)

        // "My home" -> "Late repair" asks each row for a further topic.
        val add = addFirstTopic(list)
        val rows = add.findViewById<RecyclerView>(R.id.rvHomeCareAdd)
        // Picking Late repair makes two rows, so the loop fills the further topic and detail in
        // both.
        waitFor("the second row") { rows.adapter?.itemCount == 2 }
        for (i in 0..1) {
            choose(rows.row(i).findViewById(R.id.spinnerMore), 1)
            rows.row(i).findViewById<EditText>(R.id.edtDetail).setText("Nobody came, visit ${i + 1}")
        }
        send(add, list)
        waitFor("the new complaint") { tickets.isShown && tickets.adapter?.itemCount == 2 }
        tickets.row(0).findViewById<View>(R.id.btnCardView).performClick()
        val sent = next(HomeCareAddActivity::class.java).findViewById<RecyclerView>(R.id.rvHomeCareAdd)
        // Row 1 of the sent complaint keeps the further topic and the detail given to the second
        // row.
        assertEquals("Missed appointment", sent.row(1).findViewById<TextView>(R.id.tvIssueSub).text.toString())
        assertEquals("Nobody came, visit 2", sent.row(1).findViewById<TextView>(R.id.tvDetailShow).text.toString())
    }

    @Test
    fun pagingWorksAgainAfterAnEmptyFilter() {
        // Worked number: the 25 copies plus the original give 26 tickets, a first page of 20 and a
        // second page of 6.
        manyTickets = true
        stopServer()
        startServer()
        val list = memberHome().openMenu(5, HomeCareActivity::class.java)
        val tickets = list.findViewById<RecyclerView>(R.id.rvHomeCare)
        waitFor("the first page") { tickets.adapter?.itemCount == 20 }
        list.click(R.id.btnFilter)
        latestDialog()!!.findViewById<View>(R.id.btnTypeCancel).performClick()
        waitFor("no cancelled tickets") { list.findViewById<View>(R.id.blockNoData).isShown }
        list.pullToRefresh(R.id.swipeRefresh)
        // The pull to refresh clears the cancelled filter, and paging after it still loads the
        // remaining six tickets.
        waitFor("all tickets again") { tickets.isShown && tickets.adapter?.itemCount == 20 }
        tickets.scrollToPosition(19)
        waitFor("the next page") { tickets.adapter?.itemCount == 26 }
    }
}
