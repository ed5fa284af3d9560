/*
 * Checks the guest sign-in paths against the test server: password login, field checks, a forced
 * login when another device holds the account, registration, Facebook, skipping, login on the next
 * start, forgotten password and logout. Successful logins pass a privacy policy step before
 * MainGuestActivity. The profile name shown there is how the tests tell which account is in.
 */
package com.renralin.nirvana.ui

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.renralin.nirvana.AppTest
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuGuest.MainGuestActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class GuestAccountsTest : AppTest() {

    /**
     * Fills both fields and taps login, and leaves the waiting to the caller.
     */
    private fun logIn(login: LoginGuestActivity, user: String, password: String) {
        login.type(R.id.edtUserName, user)
        login.type(R.id.edtPassword, password)
        login.click(R.id.btnLoginGuest)
    }

    private fun profileName(home: MainGuestActivity) = home.findViewById<TextView>(R.id.tvProfileName).text.toString()

    @Test
    fun logsInWithPasswordIntoTheGuestHome() {
        val login = guestLogin()
        logIn(login, "guestanna", "wrong-pass")
        // The alert shows the server's own message. It is dismissed so the second attempt starts
        // from a clear screen.
        waitFor("the server's message") { latestAlertMessage() == "The username or password is incorrect" }
        clickAlert()

        logIn(login, "guestanna", "anna1234")
        acceptPolicy()
        val home = next(MainGuestActivity::class.java)
        assertEquals("Anna Lee", profileName(home))
        // Two slides and two blog posts show that the home loaded its content and not just its
        // layout.
        assertEquals(2, home.findViewById<ViewPager2>(R.id.vpSlide).adapter!!.itemCount)
        assertEquals(2, home.findViewById<RecyclerView>(R.id.rvBlogHome).adapter!!.itemCount)
        // The login progress dialog is private, so it is read by reflection to check it was closed
        // after success.
        val spinner = LoginGuestActivity::class.java.getDeclaredField("loadingN").apply { isAccessible = true }.get(login)
        assertFalse("the login spinner is closed", (spinner as android.app.Dialog).isShowing)
    }

    @Test
    fun emptyFieldsAreNotSent() {
        val login = guestLogin()
        login.click(R.id.btnLoginGuest)
        // Fields are checked one at a time: with both empty only the user name is flagged, and the
        // password error appears once the name is filled.
        assertEquals("Please enter Username", login.findViewById<EditText>(R.id.edtUserName).error.toString())
        login.type(R.id.edtUserName, "guestanna")
        login.click(R.id.btnLoginGuest)
        assertEquals("Please enter Password", login.findViewById<EditText>(R.id.edtPassword).error.toString())
    }

    @Test
    fun loginElsewhereIsForcedOutThenRetried() {
        // Another device logs in first, so the app's own login meets an account already in use.
        postAsAnotherDevice("guest/login", """{"username":"guestanna","password":"anna1234","device_number":"another-phone"}""")

        logIn(guestLogin(), "guestanna", "anna1234")
        waitFor("the force-logout question") { latestAlertMessage()?.startsWith("This account is logged in on another device") == true }
        // Confirming the question forces the other session out and retries the login, which
        // reaches the home without a new tap.
        clickAlert()
        acceptPolicy()
        assertEquals("Anna Lee", profileName(next(MainGuestActivity::class.java)))
    }

    @Test
    fun registersAndGoesOnLoggedIn() {
        launchApp()
        next(SelectLoginActivity::class.java).click(R.id.blockGuestRegister)
        val register = next(RegisterGuestActivity::class.java)
        register.type(R.id.edtUserName, "newguest")
        register.type(R.id.edtPassword, "pass1234")
        register.type(R.id.edtFirstName, "Nina")
        register.type(R.id.edtLastName, "Park")
        register.type(R.id.edtEmail, "nina@mail.example")
        register.type(R.id.edtPhone, "08123")
        register.click(R.id.btnRegister)
        // "08123" has 5 digits, under the 9 the rule asks for; "0812345678" has 10 and passes.
        assertEquals("Please enter a phone number of at least 9 digits", register.findViewById<EditText>(R.id.edtPhone).error.toString())
        register.type(R.id.edtPhone, "0812345678")
        register.click(R.id.btnRegister)
        clickAlert()

        // After the success alert the app goes on through LoginGuestActivity into the home with
        // the new account.
        next(LoginGuestActivity::class.java)
        acceptPolicy()
        assertEquals("Nina Park", profileName(next(MainGuestActivity::class.java)))
    }

    @Test
    fun logsInWithFacebook() {
        guestLogin().click(R.id.btnLoginFacebook)
        acceptPolicy()
        assertEquals("Facebook User", profileName(next(MainGuestActivity::class.java)))
    }

    @Test
    fun skipsLoginIntoTheGuestHome() {
        guestLogin().click(R.id.btnLoginSkip)
        val home = next(MainGuestActivity::class.java)
        // Without a login, the drawer's logout entry reads as a login entry and the profile button
        // is hidden.
        assertEquals(getString(R.string.menu_login_guest), home.findViewById<TextView>(R.id.tvNavLogout).text.toString())
        assertFalse(home.findViewById<android.view.View>(R.id.btnNavProfile).isShown)
    }

    @Test
    fun nextStartLogsInAgainOrBackToTheChoice() {
        logIn(guestLogin(), "guestanna", "anna1234")
        acceptPolicy()
        next(MainGuestActivity::class.java)

        launchApp()
        // On a second launch, the saved login takes the app through LoginGuestActivity straight to
        // the home.
        next(LoginGuestActivity::class.java)
        assertEquals("Anna Lee", profileName(next(MainGuestActivity::class.java)))

        // After a server restart the same launch ends at SelectLoginActivity, and the saved login
        // flag is false.
        stopServer()
        startServer()
        launchApp()
        val login = next(LoginGuestActivity::class.java)
        next(SelectLoginActivity::class.java)
        assertFalse(login.getSharedPreferences("prefs_guest", 0).getBoolean("GuestIsLogin", false))
    }

    @Test
    fun forgotPasswordShowsTheServersAnswer() {
        guestLogin().click(R.id.btnForgotPass)
        val dialog = latestDialog()!!
        dialog.findViewById<EditText>(R.id.edtUserName).setText("guestanna")
        dialog.findViewById<Button>(R.id.btnConfirm).performClick()
        // The address in the answer is masked as the server sends it, and the input dialog is
        // closed once the answer shows.
        waitFor("the answer") { latestAlertMessage() == "A link to set a new password has been sent to a***@mail.example" }
        assertFalse(dialog.isShowing)
    }

    @Test
    fun logsOutBackToTheChoice() {
        logIn(guestLogin(), "guestanna", "anna1234")
        acceptPolicy()
        val home = next(MainGuestActivity::class.java)
        home.click(R.id.btnNavLogout)
        clickAlert()
        next(SelectLoginActivity::class.java)
        assertNull(home.getSharedPreferences("prefs_guest", 0).getString("GuestJwtToken", null))
    }
}
