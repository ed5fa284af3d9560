/*
 * Shows the guest about-us list, filled first from data already held and then refreshed from the
 * server. setView attaches the adapter and tries getDataContactGuest. If that read throws, it
 * turns on the loading flag before sending the "getguestcontactus" request. When the request
 * succeeds, the raw JSON is saved under the same name and the list is refilled through
 * getDataContactGuest.
 */
package com.renralin.nirvana.ui.MenuGuest

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.network.APICode
import com.renralin.nirvana.network.RetrofitClient
import com.renralin.nirvana.ui.MenuGuest.adapter.AboutGuestAdapter
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.google.gson.JsonElement
import org.json.JSONObject

class AboutGuestActivity : BaseActivity(), CommonResponseListener {

    private lateinit var retrofitClient: RetrofitClient
    private lateinit var adapter: AboutGuestAdapter
    /**
     * Passed as the last argument to setNetworkCall. It becomes true only when the earlier data
     * could not be read, so a list that already has data refreshes without the loading display.
     */
    private var isShowLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_guest)
        setStatusBarColor(ContextCompat.getColor(this, R.color.gray), this.window)

        findViewById<TextView>(R.id.tvHeadTitle).text = getString(R.string.menu_about_us_guest)

        setView()
        setClick()
    }

    private fun setView() {
        adapter = AboutGuestAdapter(this)
        val rvAboutUs = findViewById<RecyclerView>(R.id.rvAboutUs)
        rvAboutUs.layoutManager = LinearLayoutManager(this)
        rvAboutUs.adapter = adapter

        // Any exception from the read counts as having no data yet, and the list stays empty until
        // the response arrives.
        try {
            adapter.setItem(getDataContactGuest().aboutus_data)
        } catch (e: Exception) {
            // No cached data yet, so show loading while fetching
            isShowLoading = true
        }

        // Called after the try so isShowLoading is already set. The request is sent whether or not
        // earlier data was shown.
        getGuestContactUS()
    }

    private fun setClick() {
        findViewById<ImageView>(R.id.btnHeadBack).setOnClickListener {
            super.onBackPressed()
        }
    }

    private fun getGuestContactUS() {
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(this@AboutGuestActivity, this@AboutGuestActivity, JSONObject(), APICode.URL, "getguestcontactus", false, isShowLoading)
    }

    override fun onErrorResult(msg: String, apiCode: String) {

    }

    override fun onSuccessResult(obj: JsonElement, apiCode: String) {
        // The response is saved before the list is refilled, and the whole JSON text is kept as
        // the stored value.
        setSharePreGuest(this, "getguestcontactus", obj.toString())
        adapter.setItem(getDataContactGuest().aboutus_data)
    }
}
