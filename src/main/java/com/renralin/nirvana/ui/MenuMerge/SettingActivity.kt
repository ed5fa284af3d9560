/*
 * Settings screen with two switches, for notifications and authentication, whose states are kept
 * in member shared preferences. The authentication switch writes its preference directly on every
 * change. The notification switch instead sends an updateFCM request with the member ID and the
 * new state. Only a success response saves that state, and any other status or an error flips the
 * switch back. isNotiChecked carries the requested state from the listener to the response
 * handlers. isRevert marks the flip-back so that it starts no new request.
 */
package com.renralin.nirvana.ui.MenuMerge

import android.os.Bundle
import androidx.core.content.ContextCompat
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.network.APICode
import com.renralin.nirvana.network.RetrofitClient
import com.renralin.nirvana.ui.MenuMember.model.CMModel
import com.renralin.nirvana.utils.Configs
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.google.gson.Gson
import com.google.gson.JsonElement
import kotlinx.android.synthetic.main.activity_setting.*
import org.json.JSONObject

class SettingActivity : BaseActivity(), CommonResponseListener {

    private lateinit var retrofitClient: RetrofitClient

    /**
     * Holds the state the user last asked for; onSuccessResult saves it, and revertSwitchNoti
     * restores its opposite.
     */
    private var isNotiChecked : Boolean = false
    /**
     * True only while revertSwitchNoti changes the switch; the notification listener checks it to
     * skip sending.
     */
    private var isRevert : Boolean = false


    /**
     * Both are filled in setView from preferences and default to true when no value is stored yet.
     */
    private var memSwitchNotice : Boolean = false
    private var memSwitchAuthen : Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        val color= ContextCompat.getColor(this@SettingActivity, R.color.gray)
        setStatusBarColor(color, window)

        tvHeadTitle.text = getString(R.string.setting)

        // setView sets the switches before setClick attaches their listeners, so opening the
        // screen sends no updateFCM.
        setView()
        setClick()
    }

    private var isFirst = true
    private fun setView(){
        memSwitchNotice = this@SettingActivity.getSharePreMember("MemSwitchNoti", true)

        memSwitchAuthen = this@SettingActivity.getSharePreMember("MemSwitchAuthen", true)

        switchNoti.isChecked = memSwitchNotice

        switchAuthen.isChecked = memSwitchAuthen
    }

    private fun setClick(){
        btnHeadBack.setOnClickListener {
            onBackPressed()
        }

        switchNoti.setOnCheckedChangeListener { _, isChecked ->
            // The revert after a failed update is not sent again.
            if (isRevert) return@setOnCheckedChangeListener
            isNotiChecked = isChecked
            putUpdateFCM()
        }

        switchAuthen.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked) {
                // Saved at once with no server call, unlike the notification switch.
                setSharePreMember("MemSwitchAuthen", true)
            }else{
                setSharePreMember("MemSwitchAuthen", false)
            }
        }
    }

    private fun putUpdateFCM(){
        val jsObj = JSONObject()
        // If no MemberID is stored, an empty string is sent.
        jsObj.put("member_id", this@SettingActivity.getSharePreMember("MemberID", ""))
        jsObj.put("isNotiChecked", isNotiChecked)

        // Each request makes a new client and keeps it in the field, replacing the previous one.
        retrofitClient = RetrofitClient().newInstance()
        // This activity is passed as the listener, so the result comes back to onSuccessResult or
        // onErrorResult, tagged "updateFCM".
        retrofitClient.setNetworkCall(
            this@SettingActivity,
            this@SettingActivity,
            jsObj,
            APICode.URL,
            "updateFCM",
            false,
            false
        )
    }

    override fun onSuccessResult(obj: JsonElement, apiCode: String) {
        when (apiCode) {
            "updateFCM" -> {
                val res = Gson().fromJson(obj, CMModel::class.java)
                // Any status other than success, not only a network error, reverts the switch and
                // leaves the stored preference unchanged.
                if (res.status.setTextUpperCase() == Configs.SUCCESS) {
                    if(isNotiChecked){
                        setSharePreMember("MemSwitchNoti", true)
                    }else{
                        setSharePreMember("MemSwitchNoti", false)
                    }
                }else{
                    // Revert the switch when the server rejects the change
                    revertSwitchNoti()
                }
            }
        }
    }

    /**
     * Flipping the switch back fires its change listener, which skips the revert, so no other
     * updateFCM goes out.
     */
    override fun onErrorResult(msg: String, apiCode: String) {
        when (apiCode) {
            "updateFCM" -> {
                revertSwitchNoti()
            }
        }
    }

    /** Flips the switch back without its listener sending the old state again. */
    private fun revertSwitchNoti() {
        isRevert = true
        // !isNotiChecked is the state before the user's toggle. For example, if the user turned it
        // on (true), the revert sets it back to false.
        switchNoti.isChecked = !isNotiChecked
        // Setting isChecked runs the listener synchronously, before this line, so clearing the
        // flag here lets later user toggles send again.
        isRevert = false
    }
}
