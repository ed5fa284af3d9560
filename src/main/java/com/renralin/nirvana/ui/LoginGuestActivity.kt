/*
 * Runs the guest sign-in screen, or silently re-signs a guest who is already marked as logged in,
 * and then prefetches the data the guest home screen reads from preferences. Every request goes
 * through RetrofitClient with this activity as listener, and onSuccessResult switches on the same
 * endpoint string to pick the next step. A successful password or Facebook login stores the token
 * and ID, then shows the policy dialog, whose confirm leads to banner, blog, project and profile
 * requests in that order before MainGuestActivity opens. Any error only hides the loading
 * indicator, so the chain stops where it failed.
 */
package com.renralin.nirvana.ui

import android.app.ActivityOptions
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.res.ResourcesCompat

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.network.APICode
import com.renralin.nirvana.network.RetrofitClient
import com.renralin.nirvana.ui.MenuGuest.MainGuestActivity
import com.renralin.nirvana.ui.MenuGuest.model.CMGuestLogin
import com.renralin.nirvana.ui.MenuMember.model.CMGetPolicy
import com.renralin.nirvana.ui.MenuMember.model.CMModel
import com.renralin.nirvana.ui.MenuMerge.WebViewPolicy
import com.renralin.nirvana.utils.Configs
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.facebook.login.widget.LoginButton
import com.google.gson.Gson
import com.google.gson.JsonElement

import org.json.JSONObject

/**
 * Implements CommonResponseListener, so every network call started here reports back through
 * onSuccessResult or onErrorResult on this instance.
 */
class LoginGuestActivity : BaseActivity(), CommonResponseListener {

    /**
     * Blocking dialog used as the loading indicator on the login layout; the splash layout uses
     * its progress bar instead.
     */
    private lateinit var loadingN: Dialog
    /**
     * Created only in setFacebook, which runs on a Facebook button click; onActivityResult
     * forwards results to it.
     */
    private lateinit var callbackManager: CallbackManager
    /**
     * Not assigned in this class; the "user/forgot" success branch dismisses it, so it must be set
     * before sentForgotPassAPI's result arrives.
     */
    lateinit var dialogForgot: AlertDialog
    /**
     * Holds the policy dialog so the "putpolicy" and "logout" branches can dismiss it.
     */
    private lateinit var mAlertDialog: AlertDialog
    /**
     * Replaced with a new instance by every request method, so it only ever refers to the most
     * recent call.
     */
    private lateinit var retrofitClient: RetrofitClient

    /**
     * True when onCreate took the auto-login path; it selects the loading indicator and where a
     * logout sends the user.
     */
    private var isFromAutoLogin: Boolean = false
    /**
     * Records which login request ran last ("login", "loginsocial", "bypass" or "autologin"), so a
     * successful forced logout can repeat it.
     */
    private var isTypeLogin: String = ""
    /**
     * Filled from the "getpolicy" response and passed to the web view in showDialogPolicy.
     */
    private var textPolicy: String = ""

    /**
     * Together with the fields below, these are passed again to reqGuestLoginSocial when a forced
     * logout retries a social login; nothing in this class assigns them.
     */
    var token: String = ""
    var id: String = ""
    private var fullName: String = ""
    var firstName: String = "-"
    var lastName: String = "-"
    var email: String = ""

    /**
     * Override ===============================================================================
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Created before either layout is chosen, so setShowLoading can call it on any path.
        loadingN = loadingDialogNoCancel(this, false)
        val isGuestLogin = getSharePreGuest(this, "GuestIsLogin", false)
        val isMenuGuestOnline = getSharePreSystem(this, "isMenuGuestOnline", true)

        // A stored guest login skips the form: the splash layout is shown and the session is
        // checked with the server.
        if (isGuestLogin) {
            isFromAutoLogin = true
            setContentView(R.layout.activity_splash_screen)
            setStatusBarTransparent()
            findViewById<TextView>(R.id.tvVersionApp).text = getVersionApp()

            // When the guest menu is flagged offline, the stored guest session is dropped and the
            // user goes back to login selection.
            if (isMenuGuestOnline) reqAutoLogin()
            else {
                clearSharePreGuest()
                openActivityClearTask(this, SelectLoginActivity::class.java)
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            }

        } else {
            setContentView(R.layout.activity_login_guest)
            setStatusBarTransparent()
            setViewVisible(findViewById<TextView>(R.id.tvByCompany), false)
            setView()
        }
    }

    override fun onBackPressed() {
        // The fade transition must follow the super call, which finishes the activity.
        super.onBackPressed()
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    private fun setView() {
        val isDeviceNumber = getSharePreSystem(this, "DeviceNumber", "")
        isLogE("isDeviceNumber", isDeviceNumber)

        // Both fields must be non-empty before the request is sent; the username is checked first,
        // so an empty username reports on that field even if the password is also empty.
        findViewById<Button>(R.id.btnLoginGuest).setOnClickListener {
            if (findViewById<EditText>(R.id.edtUserName).text.isNotEmpty()) {
                if (findViewById<EditText>(R.id.edtPassword).text.isNotEmpty()) {
                    reqGuestLogin()
                } else setErrorFocusEdiText(
                    findViewById(R.id.edtPassword),
                    getString(R.string.please_enter) + findViewById<EditText>(R.id.edtPassword).hint.toString()
                )
            } else setErrorFocusEdiText(
                findViewById(R.id.edtUserName),
                getString(R.string.please_enter) + findViewById<EditText>(R.id.edtUserName).hint.toString()
            )
        }
        findViewById<Button>(R.id.btnLoginFacebook).setOnClickListener {
            // With an existing access token the SDK session is logged out first, so each click
            // starts a fresh Facebook login.
            if (AccessToken.getCurrentAccessToken() == null) {
                LoginManager.getInstance().logInWithReadPermissions(this, listOf("email"))
                setFacebook()
            } else {
                // Exceptions thrown by the logout or login calls are ignored and the click does
                // nothing further.
                try {
                    LoginManager.getInstance().logOut()
                    LoginManager.getInstance().logInWithReadPermissions(this, listOf("email"))
                    setFacebook()
                } catch (e: Exception) {
                }
            }
        }
        // The skip button starts the bypass request, which does not validate any input.
        findViewById<TextView>(R.id.btnLoginSkip).setOnClickListener { reqBypassLogin() }
        findViewById<LinearLayout>(R.id.blockGuestRegister).setOnClickListener {
            val intent = Intent(this, RegisterGuestActivity::class.java)
            // Each pair links a view here to a transition name for the shared-element animation
            // into RegisterGuestActivity.
            val pair1 = Pair.create<View, String>(
                findViewById<RelativeLayout>(R.id.ivBgCover),
                getString(R.string.transition_name_01)
            )
            val pair2 = Pair.create<View, String>(
                findViewById<ImageView>(R.id.ivLogoNVD),
                getString(R.string.transition_name_02)
            )
            val options = ActivityOptions.makeSceneTransitionAnimation(this, pair1, pair2)
            startActivity(intent, options.toBundle())
        }

        findViewById<TextView>(R.id.btnForgotPass).setOnClickListener(ForgotPasswordClickListener(this))
    }

    private fun setShowLoading(isShow: Boolean) {
        // The splash layout (auto-login) shows pgBarSplash, and the login layout uses the
        // non-cancellable dialog. The try ignores a missing progress bar.
        if (isFromAutoLogin) {
            try {
                if (isShow) setViewVisible(findViewById<ProgressBar>(R.id.pgBarSplash), true)
                else setViewVisible(findViewById<ProgressBar>(R.id.pgBarSplash), false)
            } catch (e: Exception) {
            }
        } else {
            if (isShow) loadingN.show() else loadingN.dismiss()
        }
    }

    private fun showDialogPolicy() {
        // The inflated view has no parent, so the dialog builder supplies its window.
        val mDialogView = LayoutInflater.from(this).inflate(R.layout.activity_policy, null)
        // Non-cancellable, so the user can leave only through the back or confirm buttons wired
        // below.
        mAlertDialog = AlertDialog.Builder(this, R.style.DialogTheme).setView(mDialogView).show()
        mAlertDialog.apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
        mDialogView.findViewById<TextView>(R.id.tvHeadTitle).text = getString(R.string.app_name)

        // Renders the policy text loaded by getPolicy, which is why showDialogPolicy runs only
        // from the "getpolicy" branch.
        WebViewPolicy().setWebView(
            this,
            mDialogView.findViewById(R.id.webView),
            mDialogView.findViewById(R.id.loadingWebView),
            textPolicy
        )

        mDialogView.findViewById<ImageView>(R.id.btnHeadBack).setOnClickListener(
            PolicyBackClickListener(mDialogView)
        )
        // Declining the policy logs the stored guest out on the server; the "logout" branch then
        // clears local state.
        mDialogView.findViewById<Button>(R.id.btnBack).setOnClickListener {
            getLogoutGuest(getSharePreGuest(this, "GuestID", ""))
        }
        // Accepting sends "putpolicy"; its success marks the policy as accepted and starts the
        // data prefetch.
        mDialogView.findViewById<Button>(R.id.btnConfirm).setOnClickListener { putAcceptPolicy() }
    }

    /*
     * Facebook  ===============================================================================
     */
    private fun setFacebook() {
        // A new CallbackManager is made on each click and registered on the hidden LoginButton,
        // replacing the one onActivityResult forwarded to before.
        callbackManager = CallbackManager.Factory.create()
        findViewById<LoginButton>(R.id.loginButtonFB).registerCallback(
            callbackManager,
            FacebookLoginCallback(this)
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands the Facebook login activity result to the SDK so the registered callback fires.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }


    /*
     * Request API  ===============================================================================
     */
    private fun getPolicy() {
        // Called after a successful login or an auto-login whose policy has not yet been accepted.
        retrofitClient = RetrofitClient().newInstance()

        retrofitClient.setNetworkCall(this, this, JSONObject(), APICode.URL, "getpolicy", false, false)
    }

    private fun putAcceptPolicy() {
        retrofitClient = RetrofitClient().newInstance()

        retrofitClient.setNetworkCall(this, this, JSONObject(), APICode.URL, "putpolicy", false, false)
    }

    /**
     * The user ID comes from the stored "GuestID" preference.
     */
    private fun getLogoutGuest(userID: String) {
        val request = JSONObject().apply {
            put("user_id", userID)
        }

        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(this, this, request, APICode.URLGuest, "logout", false, true)
    }

    internal fun reqGuestLoginSocial(
        token: String,
        id: String,
        firstName: String,
        lastName: String,
        email: String
    ) {
        // Stored before the request, so it already holds "loginsocial" if the server answers with
        // a warning and a forced logout repeats this call.
        isTypeLogin = "loginsocial"
        setSharePreGuest(this, "isLoginType", "social")
        setShowLoading(true)
        val request = JSONObject().apply {
            put("social_id", id)
            put("social_type", "facebook")
            put("token_social", token)
            put("first_name", firstName)
            put("last_name", lastName)
            put("email", email)
        }

        retrofitClient = RetrofitClient().newInstance()

        retrofitClient.setNetworkCall(
            this,
            this,
            request,
            APICode.URLGuest,
            "loginsocial",
            false,
            false
        )
    }

    /**
     * Trimmed username and password are read straight from the form at call time, so a retry after
     * a forced logout uses whatever the fields hold then.
     */
    private fun reqGuestLogin() {
        isTypeLogin = "login"
        setSharePreGuest(this, "isLoginType", "guest")
        setShowLoading(true)
        val request = JSONObject().apply {
            put("username", findViewById<EditText>(R.id.edtUserName).text.trim().toString())
            put("password", findViewById<EditText>(R.id.edtPassword).text.trim().toString())
        }

        retrofitClient = RetrofitClient().newInstance()

        retrofitClient.setNetworkCall(this, this, request, APICode.URLGuest, "login", false, false)
    }

    /**
     * Sends an empty body; its success goes straight to the data prefetch with no status check and
     * no policy dialog.
     */
    private fun reqBypassLogin() {
        isTypeLogin = "bypass"
        setSharePreGuest(this, "isLoginType", "bypass")
        setShowLoading(true)
        val request = JSONObject()
        retrofitClient = RetrofitClient().newInstance()

        retrofitClient.setNetworkCall(this, this, request, APICode.URLGuest, "bypass", false, false)
    }

    /**
     * Sends an empty body and does not change "isLoginType".
     */
    private fun reqAutoLogin() {
        isTypeLogin = "autologin"
        setShowLoading(true)
        val request = JSONObject()
        retrofitClient = RetrofitClient().newInstance()

        retrofitClient.setNetworkCall(this, this, request, APICode.URLGuest, "autologin", false, false)
    }

    /**
     * Sent after the user confirms the warning dialog; its success repeats the login recorded in
     * isTypeLogin.
     */
    private fun forceLogoutMember(userID: String) {
        val request = JSONObject().apply {
            put("member_id", userID)
        }

        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(this, this, request, APICode.URL, "forcelogoutmember", false, false)
    }

    /**
     * Reached from outside this class; the success branch dismisses dialogForgot and shows the
     * server message.
     */
    internal fun sentForgotPassAPI(username: String) {
        val request = JSONObject().apply {
            put("username", username)
        }

        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(this, this, request, APICode.URL, "user/forgot", false, true)
    }

    /**
     * First step of the prefetch chain: banner, then blog, then project, then profile.
     */
    private fun getPreSaleBanner() {
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(this, this, JSONObject(), APICode.URLPreSale, "banner", false, false)
    }

    /**
     * Sends an empty title, offset 0 and limit 2; the response is cached under
     * "getGuestblogdetailHome".
     */
    private fun getGuestBlogHomeAPI() {
        val request = JSONObject().apply {
            put("title", "")
            put("offset", 0)
            put("limit", 2)
        }

        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(
            this, this, request, APICode.URL, "getGuestblogdetail", false, false
        )
    }

    private fun getGuestProject() {
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(
            this, this, JSONObject(), APICode.URL, "getguestproject", false, false
        )
    }

    /**
     * Last prefetch step; its success hides loading and opens the guest home screen.
     */
    private fun getGuestProfile() {
        retrofitClient = RetrofitClient().newInstance()

        retrofitClient.setNetworkCall(
            this,
            this,
            JSONObject(),
            APICode.URLGuest,
            "profile",
            false,
            false
        )
    }

    /*
     * Override ===============================================================================
     */
    override fun onSuccessResult(obj: JsonElement, apiCode: String) {
        // The response is parsed into a model only in the branches that read fields; the cache
        // branches store the raw JSON text.
        when (apiCode) {
            "loginsocial" -> {
                val myResponse = Gson().fromJson<CMGuestLogin>(obj, CMGuestLogin::class.java)

                // The status string goes through setTextUpperCase before being matched against the
                // Configs constants.
                when (setTextUpperCase(myResponse.status)) {
                    Configs.SUCCESS -> {
                        // Token, ID and the logged-in flag are stored before the policy is
                        // fetched, so a later launch takes the auto-login path even if the policy
                        // is never accepted.
                        setSharePreGuest(this, "GuestJwtToken", myResponse.jwt)
                        setSharePreGuest(this, "GuestID", myResponse.user_id)
                        setSharePreGuest(this, "GuestIsLogin", true)
                        setShowLoading(false)
                        getPolicy()
                    }
                    Configs.WARNING -> {
                        setShowLoading(false)
                        // The warning dialog's OK button forces out the existing session and then
                        // retries this login.
                        showDialogForceLogout(getString(R.string.dialog_warning), myResponse)
                    }
                    else -> {
                        setShowLoading(false)
                        showDialogTextAlert(getString(R.string.dialog_warning), myResponse.message)
                    }
                }
            }
            "login" -> {
                val myResponse = Gson().fromJson<CMGuestLogin>(obj, CMGuestLogin::class.java)

                when (setTextUpperCase(myResponse.status)) {
                    Configs.SUCCESS -> {
                        setSharePreGuest(this, "GuestJwtToken", myResponse.jwt)
                        setSharePreGuest(this, "GuestID", myResponse.user_id)
                        setSharePreGuest(this, "GuestIsLogin", true)
                        setShowLoading(false)
                        getPolicy()
                    }
                    Configs.WARNING -> {
                        setShowLoading(false)
                        showDialogForceLogout(getString(R.string.dialog_warning), myResponse)
                    }
                    else -> {
                        setShowLoading(false)
                        showDialogTextAlert(getString(R.string.dialog_warning), myResponse.message)
                    }
                }
            }
            "bypass" -> {
                // The prefetch starts before the token and ID are saved, so its requests are sent
                // before these preferences are written; "GuestIsLogin" is not set by this branch.
                getPreSaleBanner()
                val myResponse = Gson().fromJson<CMGuestLogin>(obj, CMGuestLogin::class.java)

                setSharePreGuest(this, "GuestJwtToken", myResponse.jwt)
                setSharePreGuest(this, "GuestID", myResponse.user_id)
            }
            "autologin" -> {
                val myResponse = Gson().fromJson<CMGuestLogin>(obj, CMGuestLogin::class.java)
                when (setTextUpperCase(myResponse.status)) {
                    Configs.SUCCESS -> {
                        // A guest who already accepted the policy goes straight to the prefetch;
                        // otherwise the policy dialog is shown first.
                        if (getSharePreGuest(this, "isGetPolicy", false)) {
                            getPreSaleBanner()
                        } else getPolicy()
                    }
                    else -> {
                        // Any status other than success discards the stored guest data and returns
                        // to login selection.
                        setShowLoading(false)
                        clearSharePreGuest()
                        openActivityClearTask(this, SelectLoginActivity::class.java)
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                    }
                }
            }
            "logout" -> {
                // Local guest data and the Facebook session are both cleared, whatever login type
                // was used.
                clearSharePreGuest()
                try {
                    LoginManager.getInstance().logOut()
                } catch (e: Exception) {
                }
                // On the splash path there is no form to return to, so the user is sent to login
                // selection; on the form path only the policy dialog closes.
                if (isFromAutoLogin) {
                    openActivityClearTask(this, SelectLoginActivity::class.java)
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                } else {
                    mAlertDialog.dismiss()
                    setShowLoading(false)
                }
            }
            "profile" -> {
                // The raw profile JSON is cached for the next screen before it opens.
                setSharePreGuest(this, "profile", obj.toString())
                setShowLoading(false)
                startMainGuestActivity()
            }
            "user/forgot" -> {
                // Dismisses dialogForgot before the result message is shown.
                dialogForgot.dismiss()
                val myResponse = Gson().fromJson<CMModel>(obj, CMModel::class.java)
                showDialogTextAlert(getString(R.string.dialog_warning), myResponse.message)
            }
            "forcelogoutmember" -> {
                // Retry the login that was blocked by the existing session
                when (isTypeLogin) {
                    "login" -> reqGuestLogin()
                    "loginsocial" -> reqGuestLoginSocial(token, id, firstName, lastName, email)
                    "bypass" -> reqBypassLogin()
                }
            }
            "getpolicy" -> {
                // The policy text must be set before showDialogPolicy reads it.
                textPolicy = Gson().fromJson(obj, CMGetPolicy::class.java).data
                showDialogPolicy()
            }
            "putpolicy" -> {
                // The "isGetPolicy" flag lets later auto-logins skip the dialog.
                mAlertDialog.dismiss()
                setSharePreGuest(this, "isGetPolicy", true)
                getPreSaleBanner()
            }
            "banner" -> {
                // Each prefetch branch stores its raw response under a preference key and then
                // starts the next request.
                setSharePreGuest(this, "banner", obj.toString())
                getGuestBlogHomeAPI()
            }
            "getGuestblogdetail" -> {
                setSharePreGuest(this, "getGuestblogdetailHome", obj.toString())
                getGuestProject()
            }
            "getguestproject" -> {
                setSharePreGuest(this, "getguestproject", obj.toString())
                getGuestProfile()
            }
        }
    }

    override fun onErrorResult(msg: String, apiCode: String) {
        // Whichever request failed, only the loading indicator is hidden; no message is shown and
        // the chain is not retried.
        setShowLoading(false)
    }

    /**
     * Dialog ===============================================================================
     */
    private fun showDialogForceLogout(title: String, model: CMGuestLogin) {
        // show() is called inside apply, so the dialog's views exist by the time its message view
        // is looked up.
        val dialog = AlertDialog.Builder(this).create().apply {
            setTitle(title)
            setMessage(model.message)
            setButton(
                AlertDialog.BUTTON_POSITIVE,
                getString(R.string.ok),
                DialogInterface.OnClickListener { di, i ->
                    di.dismiss()
                    // Uses the user ID from the warning response, not the stored "GuestID".
                    forceLogoutMember(model.user_id)
                })
            setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), ForceLogoutCancelListener)
            show()
        }
        // The message view is restyled after show(); the non-null assertion depends on the dialog
        // having a message view by then.
        dialog.findViewById<TextView>(android.R.id.message)!!.apply {
            typeface = ResourcesCompat.getFont(this@LoginGuestActivity, R.font.sukhumvitset_medium)
        }
    }

    /**
     * Navigation ===========================================================================
     */
    private fun startMainGuestActivity() {
        val intent = Intent(this, MainGuestActivity::class.java)
        // Shares the logo view with the next activity under the same transition name used for the
        // register screen.
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                this,
                findViewById(R.id.ivLogoNVD),
                getString(R.string.transition_name_02)
        )
        startActivity(intent, options.toBundle())
    }
}
