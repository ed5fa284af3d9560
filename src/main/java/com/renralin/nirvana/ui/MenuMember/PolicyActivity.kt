/*
 * Loads the privacy policy text into a web view and has a member accept it or be logged out.
 * setView picks the layout by user type and by the "isGetPolicy" member preference. Guests and
 * members who have already accepted get linearLayout7 and tvTitle hidden and a different header.
 * Accepting sends "putpolicy", which opens HomeMemberActivity and sets the flag. Declining, or
 * pressing back before accepting, sends "logoutmember", which clears the task to
 * SelectLoginActivity and wipes the member preferences. All three calls report back through
 * onSuccessResult, keyed by their API code.
 */
package com.renralin.nirvana.ui.MenuMember

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.network.APICode
import com.renralin.nirvana.network.RetrofitClient
import com.renralin.nirvana.ui.MenuMember.model.CMGetPolicy
import com.renralin.nirvana.ui.MenuMerge.WebViewPolicy
import com.renralin.nirvana.ui.SelectLoginActivity
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.google.gson.Gson
import com.google.gson.JsonElement
import kotlinx.android.synthetic.main.activity_policy.*
import org.json.JSONObject

class PolicyActivity : BaseActivity(), CommonResponseListener {

    /**
     * Set in setView, where any user type other than "guest" counts as a member.
     */
    private var isMember = false
    private var isGuest = false
    private var text = ""
    private lateinit var retrofitClient: RetrofitClient


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_policy)
        setStatusBarColor(ContextCompat.getColor(this, R.color.gray), window)
        setClick()
        setView()
        getPolicy()
    }
    private fun setView() {
        val userType = isUserType(this)
        if (userType == "guest") {
            // Guests only read the policy, so linearLayout7 and tvTitle are hidden, just as they
            // are for members who have already accepted.
            linearLayout7.visibility = View.GONE
            tvTitle.visibility = View.GONE
            tvHeadTitle.text = getString(R.string.privacy_policy_sub_eng)
            isGuest = true
        }else {
            isMember = true
            val isGetPolicy = getSharePreMember(this, "isGetPolicy", false)
            if (isGetPolicy) {
                linearLayout7.visibility = View.GONE
                tvTitle.visibility = View.GONE
                tvHeadTitle.text = getString(R.string.privacy_policy_person)
            }else {
                tvHeadTitle.text = getString(R.string.app_name)
            }
        }
    }

    private fun setClick() {
        //กด ยอมรับ
        btnConfirm.setOnClickListener {
            putAcceptPolicy()
        }

        //กด Back
        btnHeadBack.setOnClickListener {
            onBackPressed()
        }

        //กด ไม่ยอมรับ
        btnBack.setOnClickListener {
            setLogoutMember()
        }

    }

    /**
     * Back only closes the screen for guests or for members who have already accepted. A member
     * who has not accepted is logged out instead.
     */
    override fun onBackPressed() {
        if (isGuest) {
            finish()
        }else {
            val isGetPolicy = getSharePreMember(this, "isGetPolicy", false)
            if (isGetPolicy) {
                finish()
            }else {
                setLogoutMember()
            }
        }
    }



    /* =============================== Call API =============================== */
    private fun getPolicy() {
        // A new client from newInstance is made for each call and kept in retrofitClient.
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(this, this,
            JSONObject(), APICode.URL, "getpolicy",
            false, false)
    }

    private fun putAcceptPolicy() {
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(this, this,
            JSONObject(), APICode.URL, "putpolicy",
            false, true)
    }

    private fun setLogoutMember() {
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(this, this,
            JSONObject(), APICode.URL, "logoutmember",
            false, true)
    }

    /* =============================== Response Listener =============================== */
    override fun onSuccessResult(obj: JsonElement, apiCode: String) {
        when(apiCode) {

            "getpolicy" -> {
                val getData = Gson().fromJson(obj, CMGetPolicy::class.java)
                text = getData.data
                if (isMember) {
                    // Only members store the policy content, under "zIsPolicyContent".
                    setSharePreMember(this, "zIsPolicyContent", text)
                }
                WebViewPolicy().setWebView(this, webView, loadingWebView, text)
            }


            "putpolicy" -> {
                startActivity(Intent(this, HomeMemberActivity::class.java))
                // The flag is stored after HomeMemberActivity is started, and this activity is not
                // finished here.
                setSharePreMember(this, "isGetPolicy", true)
            }


            "logoutmember" -> {
                openActivityClearTask(this, SelectLoginActivity::class.java)
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                // Member preferences are cleared after the login screen is opened with a cleared
                // task.
                clearSharePreMember()
            }

        }
    }

    /**
     * Failures from any of the three calls are ignored, so the screen stays as it was.
     */
    override fun onErrorResult(msg: String, apiCode: String) {

    }

}
