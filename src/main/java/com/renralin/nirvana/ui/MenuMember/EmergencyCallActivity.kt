/*
 * Loads a list of emergency contacts from the "getemergencycall" request and, when a contact card
 * is tapped, can place a phone call to it. The activity is its own CommonResponseListener, so each
 * request made in getEmergencyCallAPI reports back to onSuccessResult or onErrorResult, and both
 * of those stop the pull-to-refresh spinner. A successful load builds a fresh EmergencyCallAdapter
 * and registers the activity on it, which is how card taps reach onClickCard. A call first asks
 * for CALL_PHONE through Dexter, then asks the user to confirm in a dialog, and only then starts
 * the call.
 */
package com.renralin.nirvana.ui.MenuMember

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.network.APICode
import com.renralin.nirvana.network.RetrofitClient
import com.renralin.nirvana.ui.MenuMember.adapter.EmergencyCallAdapter
import com.renralin.nirvana.ui.MenuMember.model.CMEmergencyCall
import com.renralin.nirvana.utils.Configs
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.renralin.nirvana.utils.interface_core.OnDialogCallbackListener
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import org.json.JSONObject

class EmergencyCallActivity: BaseActivity(), EmergencyCallAdapter.OnCardViewClickListener, CommonResponseListener {

    private lateinit var retrofitClient: RetrofitClient
    private lateinit var adapter: EmergencyCallAdapter
    /**
     * Passed as the last argument of setNetworkCall. setView sets it to true for the first load,
     * and a swipe refresh sets it to false, because SwipeRefreshLayout already shows its own
     * indicator.
     */
    private var isShowLoading : Boolean = false
    private var isClickCall : Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emergency_call)
        this.setStatusBarColor(ContextCompat.getColor(this, R.color.gray), window)
        this.setMenuNameFromID(14, findViewById(R.id.tvHeadTitle))

        // setView has to run before getEmergencyCallAPI so that the first request goes out with
        // isShowLoading = true.
        setView()
        setClick()
        getEmergencyCallAPI()
    }

    private fun setView() {
        this.isShowLoading = true
    }

    private fun setClick() {
        findViewById<ImageView>(R.id.btnHeadBack).setOnClickListener {
            this.onBackPressed()
        }

        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            // Once a refresh has set this to false, it stays false for every later load in this
            // activity.
            this.isShowLoading = false
            getEmergencyCallAPI()
        }
    }

    override fun onClickCard(txtPhone: String, txtCallTo: String) {
        this.checkPermission(txtPhone, txtCallTo)
    }

    /**
     * The dialog opens only when the permission report says every requested permission was
     * granted. If the user denies, nothing is shown. The message is the "want_to_call" text, a
     * space, and the contact name, while the number itself goes only into the dial URI.
     */
    private fun checkPermission(txtPhone: String, txtCallTo: String) {
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.CALL_PHONE
            )
            .withListener(object : MultiplePermissionsListener {

                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if(report.areAllPermissionsGranted()) {
                        showDialogTextAlertReturn(
                            this@EmergencyCallActivity.getMenuNameFromID(Configs.MenuEmergencyCall),
                            this@EmergencyCallActivity.getString(R.string.want_to_call) +" "+ txtCallTo,
                            this@EmergencyCallActivity.getString(R.string.yes),
                            this@EmergencyCallActivity.getString(R.string.cancel),
                            true,
                            object: OnDialogCallbackListener {
                                override  fun onDialogSubmit() {

                                    try{
                                        // ACTION_CALL dials at once instead of opening the dialer,
                                        // which is why CALL_PHONE is requested first. Any
                                        // exception from starting the call is caught and ignored,
                                        // so the screen stays as it was.
                                        val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$txtPhone"))
                                        startActivity(intent)
                                    }catch (e:Exception){}

                                }
                                override fun onDialogCancel() {}
                            }
                        )
                    }
                }

                // Continuing the token lets the system permission prompt appear without a custom
                // rationale screen.
                override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) { token.continuePermissionRequest() }

            }).check()

    }

    /**
     * Each load creates a new RetrofitClient and sends an empty JSON body. The "getemergencycall"
     * code comes back as apiCode in the result callbacks.
     */
    private fun getEmergencyCallAPI() {
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(
            this, this, JSONObject(), APICode.URL, "getemergencycall", false, this.isShowLoading
        )
    }

    override fun onSuccessResult(obj: JsonElement, apiCode: String) {
        // The spinner is cleared on both success and error, so a pull-to-refresh never stays
        // spinning after the request ends.
        if(findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing) {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        }

        val data = Gson().fromJson(obj, CMEmergencyCall::class.java)
        // An empty list shows the no-data block and empties the list view; a filled one hides it.
        if(data.data.isEmpty()) {
            setViewVisible(findViewById<LinearLayout>(R.id.blockNoData), true)
            findViewById<RecyclerView>(R.id.rvList).adapter = null
        }else {
            setViewVisible(findViewById<LinearLayout>(R.id.blockNoData), false)
            // A new adapter is made on every non-empty result, so a refresh replaces the whole
            // list instead of adding to it. The click listener has to be set again on each new
            // adapter.
            adapter = EmergencyCallAdapter()
            findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.rvList).adapter = adapter
            (findViewById<RecyclerView>(R.id.rvList).adapter as EmergencyCallAdapter).setOnCardViewClick(this)
            adapter.setItem(data.data)
        }
    }

    /**
     * On failure the list keeps whatever it last showed.
     */
    override fun onErrorResult(msg: String, apiCode: String) {
        if(findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing) {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        }
    }

}
