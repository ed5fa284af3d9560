/*
 * Drives the member account flows end to end against the test server: registration with a house
 * lookup, login and its errors, a login already active on another device, the policy step, a
 * rejected token, biometric auto-login, switching homes, profile edits, settings, the language
 * switch and logout. Most results are checked in the prefs_member preferences, in the server
 * request log or by which screen is started next. seed adds a project with no homes to the first
 * project type, so registration can also try a house lookup that never matches. select and
 * findHome wait for each spinner to fill before choosing, because the registration form loads its
 * choices one step at a time.
 */
package com.renralin.nirvana.ui

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.chip.ChipGroup
import com.renralin.nirvana.AppTest
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.HomeMemberActivity
import com.renralin.nirvana.ui.MenuMember.InfoMemberActivity
import com.renralin.nirvana.ui.MenuMember.PaymentActivity
import com.renralin.nirvana.ui.MenuMember.PolicyActivity
import com.renralin.nirvana.ui.MenuMerge.ContactUSActivity
import com.renralin.nirvana.ui.MenuMerge.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.json.JSONObject
import org.junit.Test
import org.robolectric.shadows.ShadowBiometricPrompt

class MemberAccountsTest : AppTest() {

    /**
     * Read through the application context, so the stored session can still be checked after the
     * screens have finished.
     */
    private fun prefs() = org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("prefs_member", 0)

    private fun logIn(login: LoginMemberActivity, user: String, password: String) {
        login.type(R.id.edtUserName, user)
        login.type(R.id.edtPassword, password)
        login.click(R.id.btnLoginMember)
    }

    override fun seed(data: JSONObject) {
        // The appended project has no homes attached, so any house number looked up under it finds
        // no match.
        data.getJSONArray("projectTypes").getJSONObject(0).getJSONArray("project")
            .put(JSONObject().put("project_id", "p9").put("project_name", "Hill Side").put("projectname_id", "p9").put("projectname_name", "Hill Side"))
    }

    /**
     * Waits until the spinner is shown and has more than position entries, then waits again until
     * the selection has taken effect.
     */
    private fun select(screen: android.app.Activity, spinner: Int, position: Int) {
        waitFor("the choices") { (screen.findViewById<Spinner>(spinner).adapter?.count ?: 0) > position && screen.findViewById<Spinner>(spinner).isShown }
        screen.findViewById<Spinner>(spinner).setSelection(position)
        waitFor("the selection") { screen.findViewById<Spinner>(spinner).selectedItemPosition == position }
    }

    /** Chooses the first project type's project at [project] and looks up [number] there. */
    private fun findHome(form: RegisterMemberActivity, project: Int, number: String) {
        // Position 1 picks the first project type; the house number box appears only after a
        // project is chosen.
        select(form, R.id.spinProjectHome, 1)
        select(form, R.id.spinProjectHomeName, project)
        waitFor("the house number box") { form.findViewById<View>(R.id.blockHomeNumber).isShown }
        form.type(R.id.edtHomeNumber, number)
        form.click(R.id.btnHomeNumber)
    }

    @Test
    fun registersAResidentWhoCanThenLogIn() {
        memberLogin().click(R.id.btnRegisterMember)
        val form = next(RegisterMemberActivity::class.java)
        // "77/7" is not a house in the first project and gets the no-match alert; "99/3" matches
        // and adds one chip.
        findHome(form, 1, "77/7")
        assertEquals(getString(R.string.no_match_house_number), latestAlertMessage())
        clickAlert()
        form.type(R.id.edtHomeNumber, "99/3")
        form.click(R.id.btnHomeNumber)
        assertEquals(1, form.findViewById<ChipGroup>(R.id.chipGroup2).childCount)
        // A project with no homes answers every number with no match.
        findHome(form, 2, "1/1")
        assertEquals(getString(R.string.no_match_house_number), latestAlertMessage())
        clickAlert()

        for ((field, value) in listOf(R.id.edtUserName to "ploy", R.id.edtPassword to "ploy1234", R.id.edtConfirmPass to "ploy1234",
                R.id.edtFirstName to "Ploy", R.id.edtLastName to "Chan", R.id.edtIDCardNumber to "1234567890123",
                R.id.edtEmail to "ploy@mail.example", R.id.edtPhone to "0833333333")) form.type(field, value)
        form.click(R.id.btnRegister)
        // The first ID number fails the form's own check on the field itself; the second passes
        // it.
        assertEquals("Please enter a valid ID card number", form.findViewById<EditText>(R.id.edtIDCardNumber).error.toString())
        form.type(R.id.edtIDCardNumber, "1234567890121")
        form.click(R.id.btnRegister)
        assertEquals(getString(R.string.please_input_prefix_name), latestAlertMessage())
        clickAlert()
        select(form, R.id.spinPrefixName, 2)
        // After the prefix is chosen, registering shows an alert that is dismissed before the
        // server's completion message appears.
        form.click(R.id.btnRegister)
        clickAlert()
        waitFor("the server's answer") { latestAlertMessage() == "Your registration is complete. You can log in now." }
        clickAlert()
        assertTrue(form.isFinishing)

        // A newly registered account is sent to the policy screen on its first login.
        logIn(memberLogin(), "ploy", "ploy1234")
        next(PolicyActivity::class.java)
    }

    @Test
    fun logsInIntoTheHomeMenu() {
        val login = memberLogin()
        // Submitting an empty form is stopped on the username field; a wrong password instead
        // shows the server's message in an alert.
        login.click(R.id.btnLoginMember)
        assertEquals("Please enter Username", login.findViewById<EditText>(R.id.edtUserName).error.toString())
        logIn(login, "somchai", "wrong")
        waitFor("the server's message") { latestAlertMessage() == "The username or password is incorrect" }
        clickAlert()
        logIn(login, "somchai", "secret123")
        val home = next(HomeMemberActivity::class.java)
        // A successful login loads 14 menu items, two homes in the top pager and an unread badge
        // of 3, and stores the username.
        waitFor("the menu") { home.findViewById<RecyclerView>(R.id.rvHomeMenu).adapter?.itemCount == 14 }
        assertEquals(2, home.findViewById<ViewPager2>(R.id.vPagerTop).adapter!!.itemCount)
        waitFor("the unread badge") { home.findViewById<TextView>(R.id.tvDotNoti).text.toString() == "3" }
        assertEquals("somchai", prefs().getString("MemUserName", ""))
    }

    @Test
    fun loginElsewhereIsForcedOutThenRetried() {
        // Another device logs in as the same user first, so this login is answered with the
        // force-logout question.
        postAsAnotherDevice("loginmember", """{"username":"somchai","password":"secret123","device_number":"another-phone"}""")

        logIn(memberLogin(), "somchai", "secret123")
        // Confirming with the positive button logs the other device out and continues to the home
        // screen.
        waitFor("the force-logout question") { latestAlertMessage()?.startsWith("This account is logged in on another device") == true }
        (latestDialog() as android.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        next(HomeMemberActivity::class.java)
    }

    @Test
    fun acceptsThePolicyFirst() {
        // This account has not accepted the policy yet, so login stops at the policy screen;
        // confirming stores isGetPolicy.
        logIn(memberLogin(), "malee", "malee1234")
        val policy = next(PolicyActivity::class.java)
        policy.click(R.id.btnConfirm)
        next(HomeMemberActivity::class.java)
        assertTrue(prefs().getBoolean("isGetPolicy", false))
    }

    @Test
    fun decliningThePolicyLogsOut() {
        logIn(memberLogin(), "malee", "malee1234")
        // Going back from the policy logs the user out and returns to the login choice.
        next(PolicyActivity::class.java).click(R.id.btnBack)
        next(SelectLoginActivity::class.java)
        assertFalse(prefs().getBoolean("MemIsLogin", false))
    }

    @Test
    fun aRejectedTokenLogsOut() {
        val home = memberHome()
        // Another device forces this session out, so the stored token is no longer accepted.
        postAsAnotherDevice("forcelogoutmember", """{"member_id":"m1"}""")

        // The stale token is only sent on the next request, which the refresh triggers; the app
        // answers with the retry alert and then logs out.
        home.pullToRefresh(R.id.swipeRefresh)
        waitFor("the logout notice") { latestAlertMessage() == getString(R.string.connect_server_retry) }
        clickAlert()
        next(SelectLoginActivity::class.java)
        assertFalse(prefs().getBoolean("MemIsLogin", false))
    }

    @Test
    fun nextStartLogsInAgainBehindTheFingerprintPrompt() {
        memberHome()
        // Relaunching with a stored session must not call autologinmember until the fingerprint
        // prompt succeeds.
        launchApp()
        next(LoginMemberActivity::class.java)
        waitFor("the fingerprint prompt") { ShadowBiometricPrompt.getCurrentPrompt() != null }
        assertFalse(serverLog().any { it.startsWith("GET /api/autologinmember") })
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        next(HomeMemberActivity::class.java)
        assertTrue(serverLog().any { it.startsWith("GET /api/autologinmember") })
    }

    @Test
    fun switchesHomesAndOpensMenusFromTheGrid() {
        val home = memberHome()
        // The menu request carries the selected home's residence_id, so paging to the second home
        // must request it with r2 and store index "1".
        waitFor("the first home's menu") { serverLog().any { it.contains("menumember") && it.contains("residence_id=r1") } }
        home.findViewById<ViewPager2>(R.id.vPagerTop).setCurrentItem(1, false)
        waitFor("the second home's menu") { serverLog().any { it.contains("menumember") && it.contains("residence_id=r2") } }
        assertEquals("1", prefs().getString("MemHomeSelect", ""))
        home.openMenu(1, PaymentActivity::class.java)

        home.click(R.id.btnNavME)
        home.click(R.id.btnNavContactUS)
        val contact = next(ContactUSActivity::class.java)
        assertEquals("99 Garden Road, Bangkok 10110", contact.findViewById<TextView>(R.id.tvContactAddress).text.toString())

        // A pull to refresh must send exactly one more getdatamember request once the spinner
        // stops.
        val before = serverLog().count { it.startsWith("GET /api/getdatamember") }
        home.pullToRefresh(R.id.swipeRefresh)
        waitFor("the refreshed menu") { !home.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing }
        assertEquals(before + 1, serverLog().count { it.startsWith("GET /api/getdatamember") })
    }

    @Test
    fun changesPhonePasswordAndPhotoInTheProfile() {
        val home = memberHome()
        home.click(R.id.btnNavMember)
        val info = next(InfoMemberActivity::class.java)
        assertEquals("Somchai Dee", info.findViewById<TextView>(R.id.tvInfoFullName).text.toString())

        // The new phone must appear on the profile; a mismatched password confirmation is rejected
        // on the confirmation field before a matching one succeeds.
        info.click(R.id.btnEditPhone)
        info.type(R.id.edtInfoPhone, "0899999999")
        info.click(R.id.btnSavePhone)
        waitFor("the new phone") { info.findViewById<TextView>(R.id.tvInfoPhone).text.toString() == "0899999999" }

        info.click(R.id.btnEditPass)
        info.type(R.id.edtNewPW, "newpass1")
        info.type(R.id.edtConfirmPW, "newpass2")
        info.click(R.id.btnSavePW)
        assertEquals(getString(R.string.confirm_password_no_match), info.findViewById<EditText>(R.id.edtConfirmPW).error.toString())
        info.type(R.id.edtConfirmPW, "newpass1")
        info.click(R.id.btnSavePW)
        waitFor("the password notice") { latestAlertMessage() == getString(R.string.change_pass_success) }
        clickAlert()

        info.click(R.id.btnCapture)
        pickPicture(info)
        // The picked photo counts as saved when the stored profile picture points at an uploaded
        // path.
        waitFor("the new photo") { prefs().getString("MemProfilePic", "")!!.contains("/uploads/") }

        home.click(R.id.btnNavLogout)
        clickAlert()
        // Logging back in with the new password proves the change reached the server.
        logIn(memberLogin(), "somchai", "newpass1")
        next(HomeMemberActivity::class.java)
    }

    @Test
    fun settingsSaveTheSwitchesWithoutARequestOnOpening() {
        val home = memberHome()
        home.click(R.id.btnNavSetting)
        val settings = next(SettingActivity::class.java)
        waitFor("a quiet moment") { true }
        // Opening settings alone must send no updateFCM request.
        assertEquals(0, serverLog().count { it.startsWith("PUT /api/updateFCM") })
        // The notification switch is saved asynchronously and needs a wait; the fingerprint switch
        // is already stored when the assertion runs.
        settings.findViewById<SwitchCompat>(R.id.switchNoti).isChecked = false
        waitFor("the saved switch") { !prefs().getBoolean("MemSwitchNoti", true) }
        settings.findViewById<SwitchCompat>(R.id.switchAuthen).isChecked = false
        assertFalse(prefs().getBoolean("MemSwitchAuthen", true))
    }

    @Test
    fun aLanguageSwitchLoadsTheMenuAgain() {
        val home = memberHome()
        waitFor("the menu") { home.findViewById<RecyclerView>(R.id.rvHomeMenu).adapter?.itemCount == 14 }
        // The language button stores "th" in the localization preferences and reloads the menu
        // into prefs_member under menumember.
        home.click(R.id.btnNavLanguage)
        waitFor("the menu after the switch") { !prefs().getString("menumember", "").isNullOrEmpty() }
        assertEquals("th", home.getSharedPreferences("localization", 0).getString("language", ""))
    }

    @Test
    fun logsOutBackToTheChoice() {
        val home = memberHome()
        // Confirming logout returns to the login choice and clears MemIsLogin.
        home.click(R.id.btnNavLogout)
        clickAlert()
        next(SelectLoginActivity::class.java)
        assertFalse(prefs().getBoolean("MemIsLogin", false))
    }
}
