/*
 * Drives the household member screens through the UI: adding a member with a photo, editing a
 * member's password and phone, and calling or deleting a member. members() opens the list from the
 * member home and waits for two bound rows, so each test starts from a household of two. Each test
 * checks its result in the list it returned to, in the server log, in the stored preferences or by
 * logging in again. The add and delete tests show that the add button is hidden at three members
 * and shown again at one.
 */
package com.renralin.nirvana.ui

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.renralin.nirvana.AppTest
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.AddMemberActivity
import com.renralin.nirvana.ui.MenuMember.AddMemberNewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class HouseholdTest : AppTest() {

    /**
     * Lazy, so the home screen is built only when a test first uses it; JUnit 4 creates a fresh
     * instance for each test method, so tests never share it.
     */
    private val home by lazy { memberHome() }

    /**
     * Opens menu position 9 and waits for exactly two rows, because callers index rows 0 and 1
     * directly.
     */
    private fun members(): Pair<AddMemberActivity, RecyclerView> {
        val list = home.openMenu(9, AddMemberActivity::class.java)
        val rows = list.findViewById<RecyclerView>(R.id.rvAddMember)
        waitFor("the household") { rows.adapter?.itemCount == 2 }
        return list to rows
    }

    @Test
    fun addsAMemberWithAPhotoUpToTheLimit() {
        val (list, rows) = members()
        list.click(R.id.btnAddMember)
        val add = next(AddMemberNewActivity::class.java)
        add.type(R.id.edtUserName, "ploy")
        add.type(R.id.edtPassword, "ploy1234")
        add.type(R.id.edtConfirmPass, "ploy1234")
        add.type(R.id.edtFirstName, "Ploy")
        add.type(R.id.edtLastName, "Dee")
        add.type(R.id.edtPhone, "0833333333")
        add.type(R.id.edtLineID, "ploy.d")
        add.click(R.id.btnConfirm)
        // Confirming with no prefix chosen is rejected by an alert, which must be dismissed before
        // the form can be used again.
        assertEquals(getString(R.string.please_input_prefix_name), latestAlertMessage())
        clickAlert()

        // Choosing spinner position 2 is enough to pass the prefix check on the second confirm.
        add.findViewById<Spinner>(R.id.spinner).setSelection(2)
        add.click(R.id.btnCapture)
        pickPicture(add)
        add.click(R.id.btnConfirm)
        waitFor("the saved notice") { latestAlertMessage() == getString(R.string.trans_success) }
        clickAlert()
        add.returnTo(list)
        waitFor("the third member") { rows.adapter?.itemCount == 3 }
        // With three members the add button is no longer shown; this is the limit in the test
        // name.
        assertFalse(list.findViewById<View>(R.id.btnAddMember).isShown)
        // The member data cached in prefs_member must point at an uploaded photo path, proving the
        // picked picture was sent.
        assertTrue(list.getSharedPreferences("prefs_member", 0).getString("homememberdata", "")!!.contains("/uploads/"))
    }

    @Test
    fun editChecksANewPasswordOnlyWithItsConfirmation() {
        val (list, rows) = members()
        rows.row(1).findViewById<View>(R.id.txtEdit).performClick()
        val edit = next(AddMemberNewActivity::class.java)
        assertEquals("nid", edit.findViewById<EditText>(R.id.edtUserName).text.toString())
        // A new password without its confirmation must fail on the confirmation field before any
        // puthomememberdata request is sent.
        edit.type(R.id.edtPassword, "nid99999")
        edit.click(R.id.btnConfirm)
        assertEquals(getString(R.string.confirm_password_no_match), edit.findViewById<EditText>(R.id.edtConfirmPass).error.toString())
        assertTrue(serverLog().none { it.contains("puthomememberdata") })

        edit.type(R.id.edtConfirmPass, "nid99999")
        edit.type(R.id.edtPhone, "0844444444")
        edit.click(R.id.btnConfirm)
        waitFor("the saved notice") { latestAlertMessage() == getString(R.string.trans_success) }
        clickAlert()
        edit.returnTo(list)
        // The phone text only has to end with the number, so any text shown before it is allowed.
        waitFor("the new phone") { rows.row(1).findViewById<android.widget.TextView>(R.id.tvMemTel).text.endsWith("0844444444") }
        // Logging out and back in with the new password proves the change reached the server, not
        // just the form.
        home.click(R.id.btnNavLogout)
        clickAlert()
        memberHome("nid", "nid99999")
    }

    @Test
    fun deletesAMemberAfterConfirmingAndCallsOne() {
        val (list, rows) = members()
        // Row 0 does not offer the delete action.
        assertTrue(rows.row(0).findViewById<View>(R.id.txtDelete).visibility != View.VISIBLE)
        // The first row reused for Nid offers the delete action and no photo of Somchai.
        val reused = rows.rebind(0, 1)
        assertEquals(View.VISIBLE, reused.findViewById<View>(R.id.txtDelete).visibility)
        assertEquals(R.drawable.ic_member, shadowOf(reused.findViewById<android.widget.ImageView>(R.id.ivUserPic).drawable).createdFromResId)
        // Tapping a card asks for the phone permission first, then asks to call the member by full
        // name.
        rows.row(1).findViewById<View>(R.id.liCardView).performClick()
        grantPermission()
        waitFor("the call question") { latestAlertMessage() == getString(R.string.want_to_call_prefix) + " Nid Dee" }
        clickAlert()
        val call = shadowOf(list).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertTrue(call.data.toString().endsWith("0822222222"))

        // The first delete is answered with the negative button and must leave both rows; the
        // second is confirmed and removes the member.
        rows.row(1).findViewById<View>(R.id.txtDelete).performClick()
        clickAlert(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(2, rows.adapter!!.itemCount)
        rows.row(1).findViewById<View>(R.id.txtDelete).performClick()
        clickAlert()
        waitFor("the household without Nid") { rows.adapter?.itemCount == 1 }
        // Back to one member, the add button is shown again.
        assertTrue(list.findViewById<View>(R.id.btnAddMember).isShown)
    }
}
