/*
 * Contact form for guests. It prefills name, phone and email from the guest profile and checks the
 * fields in a fixed order when Send is tapped. When every check passes, it posts all five fields
 * to "presale/contact". The checks are nested, so the first one that fails stops the rest from
 * running and no request is made. A successful response opens the register-success dialog.
 */
package com.renralin.nirvana.ui.MenuGuest

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.network.APICode
import com.renralin.nirvana.network.RetrofitClient
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.google.gson.JsonElement
import org.json.JSONObject

class ContactGuestActivity : BaseActivity(), CommonResponseListener {

    private lateinit var retrofitClient: RetrofitClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_guest)
        setStatusBarColor(ContextCompat.getColor(this, R.color.gray), this.window)

        findViewById<TextView>(R.id.tvHeadTitle).text = "Contact"

        setView()
        setProfile()
        setClick()
    }

    private fun setView() {

    }

    private fun setProfile() {
        val profile = getDataProfileGuest()

        var name = ""
        // The name is filled only when both parts are non-null. For example, first "Ann" with a
        // null last name leaves the field alone rather than showing "Ann null".
        if (profile.first_name != null && profile.last_name != null) {
            name = "${profile.first_name} ${profile.last_name}"
        }
        val tel = profile.tel
        val email = profile.email

        if (name.isNotEmpty()) {
            findViewById<EditText>(R.id.edtName).setText(name)
        }

        // An empty tel or email leaves that field as the layout defines it.
        if (tel.isNotEmpty()) {
            findViewById<EditText>(R.id.edtPhone).setText(tel)
        }

        if (email.isNotEmpty()) {
            findViewById<EditText>(R.id.edtEmail).setText(email)
        }
    }

    private fun setClick() {
        findViewById<ImageView>(R.id.btnHeadBack).setOnClickListener {
            super.onBackPressed()
        }

        findViewById<Button>(R.id.btnSent).setOnClickListener {
            // The order is name, email, phone (which uses the phone-number check), topic, then
            // detail. Any false result ends the chain here.
            if (isCheckEdtAlertError(findViewById(R.id.edtName))) {
                if (isCheckEdtAlertError(findViewById(R.id.edtEmail))) {
                    if (isCheckEdtPhoneNumber(findViewById(R.id.edtPhone))) {
                        if (isCheckEdtAlertError(findViewById(R.id.edtTopic))) {
                            if (isCheckEdtAlertError(findViewById(R.id.edtDetail))) {
                                reqGuestMainContact()
                            }
                        }
                    }
                }
            }
        }
    }

    private fun reqGuestMainContact() {
        val jsonObj = JSONObject()
        // Each value is trimmed before it is put in the JSON, so " Ann " is sent as "Ann".
        jsonObj.put("name", findViewById<EditText>(R.id.edtName).text.trim().toString())
        jsonObj.put("email", findViewById<EditText>(R.id.edtEmail).text.trim().toString())
        jsonObj.put("tel", findViewById<EditText>(R.id.edtPhone).text.trim().toString())
        jsonObj.put("topic", findViewById<EditText>(R.id.edtTopic).text.trim().toString())
        jsonObj.put("detail", findViewById<EditText>(R.id.edtDetail).text.trim().toString())

        retrofitClient = RetrofitClient().newInstance()
        // The final true asks setNetworkCall to show loading for this request, the same flag
        // AboutGuestActivity sets through isShowLoading.
        retrofitClient.setNetworkCall(this@ContactGuestActivity, this@ContactGuestActivity, jsonObj, APICode.URL, "presale/contact", false, true)
    }

    override fun onSuccessResult(obj: JsonElement, apiCode: String) {
        dialogRegisterSuccess(this)
    }

    override fun onErrorResult(msg: String, apiCode: String) {

    }
}
