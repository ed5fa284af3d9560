/*
 * Shows contact address, phone, fax and email, and lets the phone, fax and email fields open the
 * dialer or a mail app. Logged-in members see getDataContactMember data at once. Guests first see
 * any cached guest contact data, and then a getguestcontactus request refreshes it. That response
 * is saved to guest preferences and read back through getDataContactGuest, so cached and fresh
 * data share one parsing path. The click handlers do nothing while a field reads "-".
 */
package com.renralin.nirvana.ui.MenuMerge

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.network.APICode
import com.renralin.nirvana.network.RetrofitClient
import com.renralin.nirvana.ui.MenuGuest.model.ContactData
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.google.gson.JsonElement

import org.json.JSONObject

class ContactUSActivity : BaseActivity(), CommonResponseListener {
    /**
     * Assigned only in getGuestContactUS, so it stays uninitialized for members, who never reach
     * code that reads it.
     */
    private lateinit var retrofitClient: RetrofitClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)
        setStatusBarColor(ContextCompat.getColor(this, R.color.gray), window)

        if (isMemberLogin()){
            findViewById<TextView>(R.id.tvHeadTitle).text = getString(R.string.contact_us)
            val data = getDataContactMember()
            // An "en" language picks contact_addressEn; every other language uses contact_address.
            val address = if (getCurrentLanguage().language=="en") data.contact_addressEn else data.contact_address
            findViewById<TextView>(R.id.tvContactAddress).text   = address.isCheckTextEmptyAddDash()
            findViewById<TextView>(R.id.tvContactTel).text       = data.contact_tel.isCheckTextEmptyAddDash()
            findViewById<TextView>(R.id.tvContactFex).text       = data.contact_fex.isCheckTextEmptyAddDash()
            findViewById<TextView>(R.id.tvContactEmail).text     = data.contact_email.isCheckTextEmptyAddDash()
        }else{
            findViewById<TextView>(R.id.tvHeadTitle).text = getString(R.string.menu_contact_us_guest)
            // The detail block stays hidden until setView has guest data to show, whether from the
            // cache or the network.
            setViewVisible(findViewById(R.id.blogDetail),false)
            // Any exception while reading or showing cached guest data is ignored, so the screen
            // stays hidden and waits for the request below.
            try {
                setView(getDataContactGuest().contact_data)
            }catch (_:Exception){}
            getGuestContactUS()
        }

        setClick()
    }

    //================================================================================
    // Set Click
    //================================================================================
    private fun setClick() {
        findViewById<ImageView>(R.id.btnHeadBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tvContactTel).setOnClickListener {
            if (findViewById<TextView>(R.id.tvContactTel).text!="-"){
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in and places no
                    // call. An exception from startActivity, such as no app to handle it, is
                    // swallowed.
                    val dialer = Intent(Intent.ACTION_DIAL)
                    dialer.data = Uri.parse("tel:" + findViewById<TextView>(R.id.tvContactTel).text)
                    startActivity(dialer)
                }catch (_:Exception){}
            }
        }
        findViewById<TextView>(R.id.tvContactFex).setOnClickListener {
            if (findViewById<TextView>(R.id.tvContactFex).text!="-"){
                try {
                    val dialer = Intent(Intent.ACTION_DIAL)
                    dialer.data = Uri.parse("tel:" + findViewById<TextView>(R.id.tvContactFex).text)
                    startActivity(dialer)
                }catch (_:Exception){}
            }
        }
        findViewById<TextView>(R.id.tvContactEmail).setOnClickListener {
            if (findViewById<TextView>(R.id.tvContactEmail).text!="-"){
                try {
                    // ACTION_SENDTO with a mailto: URI targets email apps, and the field's text
                    // becomes the recipient.
                    val dialer = Intent(Intent.ACTION_SENDTO)
                    dialer.data = Uri.parse("mailto:" + findViewById<TextView>(R.id.tvContactEmail).text)
                    startActivity(dialer)
                }catch (_:Exception){}
            }
        }
    }

    private fun getGuestContactUS() {
        retrofitClient = RetrofitClient().newInstance()
        // Posts an empty JSON body with code getguestcontactus. This activity, as the
        // CommonResponseListener, receives the result in onSuccessResult or onErrorResult.
        retrofitClient.setNetworkCall(this, this, JSONObject(), APICode.URL, "getguestcontactus", false ,false)
    }

    override fun onSuccessResult(obj: JsonElement, apiCode: String) {
        // Saving before re-reading lets the next guest visit show this same data before its own
        // request finishes.
        setSharePreGuest(this,"getguestcontactus",obj.toString())
        setView(getDataContactGuest().contact_data)
    }

    private fun setView(contact: ContactData) {
        setViewVisible(findViewById(R.id.blogDetail),true)
        val address = if (getCurrentLanguage().language=="en") contact.contact_addressEn else contact.contact_address
        findViewById<TextView>(R.id.tvContactAddress).text   = address.isCheckTextEmptyAddDash()
        findViewById<TextView>(R.id.tvContactTel).text       = contact.contact_tel.isCheckTextEmptyAddDash()
        findViewById<TextView>(R.id.tvContactFex).text       = contact.contact_fex.isCheckTextEmptyAddDash()
        findViewById<TextView>(R.id.tvContactEmail).text     = contact.contact_email.isCheckTextEmptyAddDash()
    }

    /**
     * On failure nothing changes: cached data already shown stays, and otherwise the detail block
     * stays hidden.
     */
    override fun onErrorResult(msg: String, apiCode: String) {}
}
