/*
 * Decides at launch whether a member is already signed in, using a shared-preferences flag. If so,
 * it shows a splash screen that logs in automatically, after an optional biometric check; if not,
 * it shows a username and password form. Every request goes through a new RetrofitClient with this
 * activity as the listener, so all replies arrive in onSuccessResult and are routed by their API
 * code string. A successful login starts a fixed chain of calls: getdatamember, gethomememberdata,
 * menumember and then getguestproject. Each step stores its raw JSON in preferences, and the last
 * one opens either the home screen or the policy screen.
 */
package com.renralin.nirvana.ui

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.res.ResourcesCompat

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.network.APICode
import com.renralin.nirvana.network.RetrofitClient
import com.renralin.nirvana.ui.MenuMember.HomeMemberActivity
import com.renralin.nirvana.ui.MenuMember.PolicyActivity
import com.renralin.nirvana.ui.MenuMember.model.CMModel
import com.renralin.nirvana.ui.MenuMember.model.ModelLogin
import com.renralin.nirvana.utils.BiometricAuthen
import com.renralin.nirvana.utils.Configs
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.renralin.nirvana.utils.interface_core.OnBiometricListener
import com.google.gson.Gson
import com.google.gson.JsonElement

import org.json.JSONObject

import render.animations.Fade
import render.animations.Render

/**
 * The code string passed to setNetworkCall comes back as apiCode, and onSuccessResult switches on
 * it, so each new request type needs a matching branch there.
 */
class LoginMemberActivity : BaseActivity(), CommonResponseListener {
    /**
     * Reassigned for every request, so only the most recent client instance is kept.
     */
    private lateinit var retrofitClient: RetrofitClient
    /**
     * Read once in onCreate. It also records which layout is on screen, and both setShowLoading
     * and the username save after login depend on that.
     */
    private var isMemLogin: Boolean = false
    /**
     * Defaults to true when the preference has never been written, so biometric gating is on
     * unless it has been switched off.
     */
    private var isMemSwitchAuthen: Boolean = false
    /**
     * Assigned only when the forgot-password dialog is opened; the user/forgot reply dismisses it.
     */
    lateinit var dialogForgot: AlertDialog
    /**
     * Created before any request is sent, so setShowLoading can use it in form mode.
     */
    private lateinit var loadingN: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadingN = loadingDialogNoCancel(this, false)
        isMemLogin = getSharePreMember(this, "MemIsLogin", false)
        isMemSwitchAuthen = getSharePreMember(this, "MemSwitchAuthen", true)
        if (isMemLogin) {
            setContentView(R.layout.activity_splash_screen)
            setStatusBarTransparent()
            findViewById<TextView>(R.id.tvVersionApp).text = getVersionApp()

            // Biometrics are checked only when the switch is on and a policy acceptance is stored.
            // onSuccess and onByPass both go on to auto-login, while onError closes the app.
            if (isMemSwitchAuthen) {
                if (getSharePreMember(this, "isGetPolicy", false)) {
                    BiometricAuthen().checkBiometric(this, object : OnBiometricListener {
                        override fun onSuccess() {
                            reqAutoLoginMember()
                        }

                        override fun onByPass() {
                            reqAutoLoginMember()
                        }

                        override fun onError() {
                            exitApp(this@LoginMemberActivity)
                        }

                    })
                } else
                    reqAutoLoginMember()
            } else
                reqAutoLoginMember()

        } else {
            // Not signed in: shows the login form, so the edit texts used by reqLoginMember exist
            // only on this path.
            setContentView(R.layout.activity_member_login)
            setStatusBarTransparent()
            setView()
            setClick()
        }
    }

    private fun setView() {
        val render = Render(this)
        val fade = Fade()
        render.setAnimation(fade.In(findViewById<LinearLayout>(R.id.blockCenter)))
        render.start()
    }

    private fun setClick() {
        findViewById<Button>(R.id.btnLoginMember).setOnClickListener {
            // The username is checked before the password, so only the first empty field gets the
            // error. The error text is the please_enter string followed by that field's hint.
            if (findViewById<EditText>(R.id.edtUserName).text.isNotEmpty()) {
                if (findViewById<EditText>(R.id.edtPassword).text.isNotEmpty()) {
                    reqLoginMember()
                } else
                    setErrorFocusEdiText(findViewById(R.id.edtPassword), getString(R.string.please_enter) + findViewById<EditText>(R.id.edtPassword).hint.toString())
            } else
                setErrorFocusEdiText(findViewById(R.id.edtUserName), getString(R.string.please_enter) + findViewById<EditText>(R.id.edtUserName).hint.toString())
        }
        findViewById<TextView>(R.id.btnRegisterMember).setOnClickListener {
            openActivity(RegisterMemberActivity::class.java)
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
        // Each tap inflates a new dialog and replaces dialogForgot with it.
        findViewById<TextView>(R.id.btnForgotPass).setOnClickListener {
            val view = LayoutInflater.from(this).inflate(R.layout.dialog_forgot_pass, null)
            val builder = AlertDialog.Builder(this).setView(view)
            dialogForgot = builder.show()
            view.findViewById<Button>(R.id.btnConfirm).setOnClickListener {
                // The request is sent only when isCheckEdtAlertError accepts the field, and the
                // username is trimmed first.
                if (isCheckEdtAlertError(view.findViewById(R.id.edtUserName))) {
                    this.sentForgotPassAPI(view.findViewById<EditText>(R.id.edtUserName).text.trim().toString())
                }
            }
            view.findViewById<Button>(R.id.btnCancel).setOnClickListener {
                dialogForgot.dismiss()
            }

        }


        // Quick login with test accounts, debug builds only
        if (isBuildDebug()) {
            // The quick-fill button is made visible and wired up only in debug builds.
            setViewVisible(findViewById<TextView>(R.id.btnLoginByDev), true)
            findViewById<TextView>(R.id.btnLoginByDev).setOnClickListener {
                showDialogLoginByDev()
            }
        }

    }
    private fun showDialogLoginByDev() {
        val listUser =
            arrayOf("demo_member_a", "demo_member_b", "demo_resident_c", "demo_member_d", "demo_member_e", "demo_member_f", "demo_reviewer")
        val listPass = arrayOf("TEST_PASSWORD", "TEST_PASSWORD", "TEST_PASSWORD", "TEST_PASSWORD", "TEST_PASSWORD", "TEST_PASSWORD", "TEST_PASSWORD")
        val listUserName = arrayOf<CharSequence>(
            "demo_member_a(รอโอนกรรมสิทธิ์)", "demo_member_b", "demo_resident_c(สมาชิกของ demo_member_b)","demo_member_d(บ้านสองหลัง)", "demo_member_e",
            "demo_member_f(รอโอนกรรมสิทธิ์)", "demo_reviewer"
        )
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Select User Member")
        // The index which is used for both listUser and listPass, so the three arrays must keep
        // the same length and order. Picking an entry only fills the fields; the user still has to
        // tap login.
        builder.setItems(listUserName) { _, which ->
            run {
                findViewById<EditText>(R.id.edtUserName).setText(listUser[which])
                findViewById<EditText>(R.id.edtPassword).setText(listPass[which])

            }
        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Reads the trimmed fields from the form layout. It also runs again after the
     * forcelogoutmember reply, and relies on the form still holding those values.
     */
    private fun reqLoginMember() {
        setShowLoading(true)
        val params = JSONObject()
        params.put("username", findViewById<EditText>(R.id.edtUserName).text.trim().toString())
        params.put("password", findViewById<EditText>(R.id.edtPassword).text.trim().toString())
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(this, this, params, APICode.URL, "loginmember", false, false)
    }

    private fun reqAutoLoginMember() {
        setShowLoading(true)
        retrofitClient = RetrofitClient().newInstance()
        // Sends an empty JSON body; no credentials are read from the form on this path.
        retrofitClient.setNetworkCall(this, this, JSONObject(), APICode.URL, "autologinmember", false, false)
    }

    /**
     * Called from the force-logout dialog with the user_id returned in the WARNING reply. Its
     * reply re-runs reqLoginMember.
     */
    private fun forceLogoutMember(userId: String) {
        val params = JSONObject()
        params.put("member_id", userId)
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(this, this, params, APICode.URL, "forcelogoutmember", false, false)
    }

    internal fun sentForgotPassAPI(username: String) {
        val params = JSONObject()
        params.put("username", username)
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(this, this, params, APICode.URL, "user/forgot", false, true)
    }

    private fun getDataMember() {
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(this, this, JSONObject(), APICode.URL, "getdatamember", false, false)
    }

    private fun getHomeMemberData() {
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(this, this, JSONObject(), APICode.URL, "gethomememberdata", false, false)
    }

    private fun getMenuMember() {
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(this, this, JSONObject(), APICode.URL, "menumember", false, false)
    }

    private fun getGuestProject() {
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(this, this, JSONObject(), APICode.URL, "getguestproject", false, false)
    }

    override fun onSuccessResult(obj: JsonElement, apiCode: String) {
        // An empty reply, or one that is not JSON, hides the loading indicator and shows the retry
        // message, whichever API was called.
        if (obj.toString().isNotEmpty() && isJsonType(obj.toString())) {
            when (apiCode) {
                "forcelogoutmember" -> {
                    reqLoginMember()
                }
                "loginmember" -> {
                    val modelLogin = Gson().fromJson(obj, ModelLogin::class.java)
                    // The status is upper-cased before it is compared with the Configs constants,
                    // so the server's letter case does not matter.
                    when (setTextUpperCase(modelLogin.status)) {
                        Configs.SUCCESS -> {
                            setSharePreMember(this, "MemJwtToken", modelLogin.jwt)
                            setSharePreMember(this, "MemberID", modelLogin.user_id)
                            setSharePreMember(this, "MemHomeSelect", "0")
                            // With MemIsLogin set, the next launch skips the form and takes the
                            // auto-login path in onCreate.
                            setSharePreMember(this, "MemIsLogin", true)
                            try {
                                // Only "1" or "0" changes isGetPolicy; any other value leaves the
                                // stored flag as it was. Any exception here is swallowed so the
                                // data chain still starts.
                                when (modelLogin.policy_accept) {
                                    "1" -> setSharePreMember(this, "isGetPolicy", true)
                                    "0" -> setSharePreMember(this, "isGetPolicy", false)
                                }
                            } catch (ex: Exception) {
                            }
                            // Saved only in form mode, the one layout that has edtUserName.
                            if (!isMemLogin)
                                setSharePreMember(this, "MemUserName", findViewById<EditText>(R.id.edtUserName).text.trim().toString())

                            getDataMember()
                        }
                        // The WARNING status hides the loading indicator and asks whether to force
                        // a logout of the returned user_id. Confirming sends forcelogoutmember,
                        // whose reply retries the login.
                        Configs.WARNING -> {
                            setShowLoading(false)
                            this.showDialogForceLogout(getString(R.string.dialog_warning), modelLogin)
                        }
                        else -> {
                            // Any other status clears the stored member preferences and shows the
                            // server's message.
                            this.clearSharePreMember()
                            setShowLoading(false)
                            this.showDialogTextAlert(getString(R.string.dialog_warning), modelLogin.message)
                        }
                    }
                }
                "getdatamember" -> {
                    val model = Gson().fromJson(obj, CMModel::class.java)
                    if (setTextUpperCase(model.status) == Configs.SUCCESS) {
                        // The raw reply is stored under a key equal to its API code; the next two
                        // steps follow the same pattern.
                        setSharePreMember(this, "getdatamember", obj.toString())
                        getHomeMemberData()
                    } else {
                        setShowLoading(false)
                        showDialogBackToSplashClearSP(this, getString(R.string.dialog_warning), model.message)
                    }

                }
                "gethomememberdata" -> {
                    // The next request starts before this reply is stored. The profile picture
                    // comes from the first entry returned by getDataHomeMember, which is called
                    // after homememberdata has been saved.
                    getMenuMember()
                    setSharePreMember(this, "homememberdata", obj.toString())
                    setSharePreMember(this, "MemProfilePic", getDataHomeMember()!![0].mb_profile_img)
                }
                "menumember" -> {
                    getGuestProject()
                    setSharePreMember(this, "menumember", obj.toString())
                }
                "getguestproject" -> {
                    // This is the last step of the chain, so the loading indicator stops here.
                    setShowLoading(false)
                    setSharePreMember(this, "getguestproject", obj.toString())
                    this.openHomeMemberActivity()
                }

                "autologinmember" -> {
                    val model = Gson().fromJson(obj, ModelLogin::class.java)
                    // Success continues the same data chain as a manual login. Any other status
                    // clears the preferences and restarts at SelectLoginActivity with the task
                    // cleared.
                    if (setTextUpperCase(model.status) == Configs.SUCCESS) {
                        getDataMember()
                    } else {
                        clearSharePreMember()
                        setShowLoading(false)
                        openActivityClearTask(this, SelectLoginActivity::class.java)
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                    }
                }
                "user/forgot" -> {
                    // The forgot-password reply closes the dialog and shows the server's message,
                    // whatever its status.
                    dialogForgot.dismiss()
                    val model = Gson().fromJson(obj, CMModel::class.java)
                    this.showDialogTextAlert(getString(R.string.dialog_warning), model.message)
                }
            }
        } else {
            setShowLoading(false)
            this.showDialogTextAlert(getString(R.string.dialog_warning), getString(R.string.connect_server_retry))
        }
    }


    private fun openHomeMemberActivity() {
        // isGetPolicy, stored by the login reply, picks the home screen or the policy screen. Both
        // use a shared-element transition on ivLogoNVD with the same transition name.
        if (getSharePreMember(this, "isGetPolicy", false)) {
            val intent = Intent(this, HomeMemberActivity::class.java)
            val p = ActivityOptionsCompat.makeSceneTransitionAnimation(this, findViewById<ImageView>(R.id.ivLogoNVD), getString(R.string.transition_name_02))
            startActivity(intent, p.toBundle())
        } else {
            val intent = Intent(this, PolicyActivity::class.java)
            val p = ActivityOptionsCompat.makeSceneTransitionAnimation(this, findViewById<ImageView>(R.id.ivLogoNVD), getString(R.string.transition_name_02))
            startActivity(intent, p.toBundle())

        }
    }

    /**
     * Failed requests only hide the loading indicator; no message is shown and the chain stops.
     */
    override fun onErrorResult(msg: String, apiCode: String) {
        setShowLoading(false)

    }

    private fun setShowLoading(isShow: Boolean) {
        // The indicator depends on the layout: a progress bar on the splash screen, or the
        // non-cancelable dialog on the form. Exceptions in the progress bar path are swallowed.
        if (isMemLogin) {

            try {
                if (isShow)
                    setViewVisible(findViewById<ProgressBar>(R.id.pgBarSplash), true)
                else
                    setViewVisible(findViewById<ProgressBar>(R.id.pgBarSplash), false)
            } catch (ex: Exception) {
            }
        } else {
            if (isShow)
                loadingN.show()
            else
                loadingN.dismiss()
        }
    }

    /**
     * Cancel only dismisses the dialog, which leaves the user on the form with nothing sent.
     */
    private fun showDialogForceLogout(title: String, model: ModelLogin) {
        val builder = AlertDialog.Builder(this)
        val dialog = builder.create()
        dialog.setTitle(title)
        dialog.setMessage(model.message)
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok)) { _, _ ->
            run {
                dialog.dismiss()
                this.forceLogoutMember(model.user_id)
            }
        }
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel)) { _, _ ->
            dialog.dismiss()
        }
        dialog.show()
        // The message view exists only after show(), so the custom font is applied after the
        // dialog is displayed.
        val textView = dialog.findViewById<TextView>(android.R.id.message)!!
        val typeface = ResourcesCompat.getFont(this, R.font.sukhumvitset_medium)
        textView.typeface = typeface


    }
}
