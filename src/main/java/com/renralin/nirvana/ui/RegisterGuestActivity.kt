/*
 * Runs the guest sign-up screen: field checks, a confirm dialog, a "register" request, and a
 * success path that saves the guest session and opens guest login. Clicking the register button
 * runs the field checks, asks the user to confirm and then calls reqGuestRegister. Both network
 * calls pass this activity as the listener, so their replies arrive in onSuccessResult and are
 * routed by the apiCode string each call set. A "getpolicy" reply stores the text in textPolicy
 * before showDialogPolicy shows it, and that dialog's confirm button also calls reqGuestRegister.
 * retrofitClient is replaced with a new instance on every request.
 */
package com.renralin.nirvana.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.network.APICode
import com.renralin.nirvana.network.RetrofitClient
import com.renralin.nirvana.ui.MenuGuest.model.CMRegister
import com.renralin.nirvana.ui.MenuMember.model.CMGetPolicy
import com.renralin.nirvana.ui.MenuMerge.WebViewPolicy
import com.renralin.nirvana.utils.Configs
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.renralin.nirvana.utils.interface_core.OnDialogCallbackListener
import com.google.gson.Gson
import com.google.gson.JsonElement
import org.json.JSONObject

class RegisterGuestActivity : BaseActivity(), CommonResponseListener {


    private var retrofitClient: RetrofitClient? = null

    /**
     * Holds the policy text from the last "getpolicy" reply. It is empty until that reply arrives,
     * and showDialogPolicy hands it to the WebView.
     */
    private var textPolicy = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_register_guest)
        setStatusBarTransparent()

        setViewVisible(findViewById<TextView>(R.id.tvByCompany),false)

        findViewById<TextView>(R.id.tvRegSkip).setOnClickListener {
            startLoginGuestActivity()
        }

        findViewById<Button>(R.id.btnRegister).setOnClickListener {

            // The checks are nested, so each runs only when all the ones before it returned true.
            // The password field is checked twice: first by isCheckEdtAlertError, then by
            // isPasswordVerify after the phone check.
            if (isCheckEdtAlertError(findViewById<EditText>(R.id.edtUserName))) {
                if (isCheckEdtAlertError(findViewById<EditText>(R.id.edtPassword))) {
                    if (isCheckEdtAlertError(findViewById<EditText>(R.id.edtFirstName))) {
                        if (isCheckEdtAlertError(findViewById<EditText>(R.id.edtLastName))) {
                            if (isCheckEdtAlertError(findViewById<EditText>(R.id.edtEmail))) {
                                if (isCheckEdtPhoneNumber(findViewById<EditText>(R.id.edtPhone))) {
                                    if (isPasswordVerify(findViewById<EditText>(R.id.edtPassword))) {

                                        val title = getString(R.string.dialog_warning)
                                        val message = getString(R.string.you_comfirm_register_yes_or_no)
                                        // Cancelling does nothing, so the form stays filled and
                                        // the user can press register again.
                                        showDialogTextAlertReturn(title, message, true, object : OnDialogCallbackListener {

                                            override fun onDialogSubmit() {
                                                reqGuestRegister()
                                            }

                                            override fun onDialogCancel() {

                                            }
                                        })
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    private fun showDialogPolicy() {
        val mContext = this@RegisterGuestActivity
        val v = LayoutInflater.from(mContext).inflate(R.layout.activity_policy, null)
        // show() builds and displays the dialog in one call. The returned instance is kept so that
        // both back buttons can dismiss it.
        val dialog = AlertDialog.Builder(mContext, R.style.DialogTheme).setView(v).show()

        val tvHeadTitle = v.findViewById(R.id.tvHeadTitle) as TextView
        tvHeadTitle.text = getString(R.string.app_name)

        val tmpPolicy = WebViewPolicy()
        val webView = v.findViewById(R.id.webView) as WebView
        val loadingWebView = v.findViewById(R.id.loadingWebView) as ProgressBar
        tmpPolicy.setWebView(mContext, webView, loadingWebView, textPolicy)

        v.findViewById<ImageView>(R.id.btnHeadBack).setOnClickListener {
            dialog.dismiss()
        }

        v.findViewById<Button>(R.id.btnBack).setOnClickListener {
            dialog.dismiss()
        }

        v.findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            // Confirm sends the registration but does not dismiss this dialog itself; only the two
            // back buttons call dismiss.
            reqGuestRegister()
        }
    }

    internal fun reqGuestRegister() {

        // Every value is trimmed before it is sent, so leading and trailing spaces typed into any
        // field never reach the server.
        val parameter = JSONObject()
        parameter.put("username", findViewById<EditText>(R.id.edtUserName).text.trim().toString())
        parameter.put("password", findViewById<EditText>(R.id.edtPassword).text.trim().toString())
        parameter.put("first_name", findViewById<EditText>(R.id.edtFirstName).text.trim().toString())
        parameter.put("last_name", findViewById<EditText>(R.id.edtLastName).text.trim().toString())
        parameter.put("email", findViewById<EditText>(R.id.edtEmail).text.trim().toString())
        parameter.put("tel", findViewById<EditText>(R.id.edtPhone).text.trim().toString())

        retrofitClient = RetrofitClient().newInstance()
        // The "register" tag here must match the branch in onSuccessResult, or the reply will not
        // be handled.
        retrofitClient!!.setNetworkCall(this, this@RegisterGuestActivity, parameter, APICode.URLGuest, "register", false, true)

    }


    private fun getPolicy() {

        retrofitClient = RetrofitClient().newInstance()
        // Sends an empty JSON body. The "getpolicy" tag routes the reply to the branch that fills
        // textPolicy and opens the policy dialog.
        retrofitClient!!.setNetworkCall(this, this@RegisterGuestActivity, JSONObject(), APICode.URL, "getpolicy", false, false)

    }

    override fun onSuccessResult(obj: JsonElement, apiCode: String) {
        when (apiCode) {

            "getpolicy" -> {
                val data = Gson().fromJson(obj, CMGetPolicy::class.java)
                textPolicy = data.data
                showDialogPolicy()
            }

            "register" -> {
                val data = Gson().fromJson(obj, CMRegister::class.java)
                // The status is passed through setTextUpperCase before it is compared with
                // Configs.SUCCESS. Any other result shows the server's message in a warning dialog
                // and leaves the user on the form.
                if (setTextUpperCase(data.status) == Configs.SUCCESS) {

                    val mContext: Context = this@RegisterGuestActivity
                    // These preferences mark the user type as guest, set the guest as logged in,
                    // and store the JWT and user id, all before leaving this screen.
                    setSharePreSystem(mContext, "typeUser", "guest")
                    setSharePreGuest(mContext, "GuestIsLogin", true)
                    setSharePreGuest(mContext, "GuestJwtToken", data.jwt)
                    setSharePreGuest(mContext, "GuestID", data.user_id)

                    startLoginGuestActivity()
                } else {
                    val title = getString(R.string.dialog_warning)
                    showDialogTextAlert(title, data.message)
                }
            }
        }
    }

    /**
     * Network errors for both request tags end here, and nothing is shown to the user.
     */
    override fun onErrorResult(msg: String, apiCode: String) {
    }

    private fun startLoginGuestActivity() {
        val intent = Intent(this@RegisterGuestActivity, LoginGuestActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        // finish removes this screen from the back stack, so pressing back in the login screen
        // does not return to the filled-in form.
        finish()
    }

}
