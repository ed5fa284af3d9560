/*
 * Shows the member menu's service list, drawing first on a cached copy and then refreshing it from
 * the server. onCreate builds the list from the cache before it calls the API, and the result of
 * that cache check decides whether the request shows a loading indicator. A successful response is
 * saved to shared preferences and then read back into the adapter. Tapping a card either opens the
 * detail screen for that position or, when the entry has no artwork, asks for CALL_PHONE
 * permission and offers to phone the entry.
 */
package com.renralin.nirvana.ui.MenuMember

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.network.APICode
import com.renralin.nirvana.network.RetrofitClient
import com.renralin.nirvana.ui.MenuMember.adapter.BeyondServiceAdapter
import com.renralin.nirvana.ui.MenuMember.model.CMBeyondService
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
import kotlinx.android.synthetic.main.activity_beyond_service.*
import org.json.JSONObject

class BeyondServiceActivity : BaseActivity(), BeyondServiceAdapter.OnCardViewClickListener, CommonResponseListener {

    /**
     * Set to true only when setView finds no cached list, so the loading indicator appears only
     * when there is nothing on screen yet.
     */
    private var isShowLoading = false

    /**
     * Created in setView, which must run before any API response arrives, since onSuccessResult
     * writes into it.
     */
    private lateinit var adapter: BeyondServiceAdapter
    private lateinit var retrofitClient: RetrofitClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_beyond_service)

        setStatusBarColor(
            ContextCompat.getColor(
                this,
                R.color.gray
            ),
            window
        )

        setMenuNameFromID(
            4,
            tvHeadTitle
        )

        // setView must come before getBeyondServiceAPI because it sets isShowLoading, which is
        // read when the request is built.
        setView()
        setClick()
        getBeyondServiceAPI()

    }

    private fun setView() {
        adapter = BeyondServiceAdapter()
        rvList.layoutManager = LinearLayoutManager(this)
        rvList.adapter = adapter
        (rvList.adapter as BeyondServiceAdapter).setOnCardViewClick(this)
        // With a cached list, that list is shown at once and the API call that follows only
        // refreshes it.
        if (getDataBeyondService() == null) {
            isShowLoading = true
        } else {
            adapter.setItem(getDataBeyondService()!!)
        }
    }

    private fun setClick() {
        btnHeadBack.setOnClickListener { onBackPressed() }
    }

    /**
     * The position is the only thing handed to the detail screen, which reads the same cached list
     * at that index.
     */
    override fun onClickCard(txtPhone: String, txtName: String, position: Int) {
        val bundle = Bundle()
        bundle.putInt("position", position)
        // Any exception in this block leads to the call path, including the thrown one for empty
        // artwork and a failure of the !! when there is no cached list.
        try {
            // Without artwork there is no detail screen, so a call is offered instead
            if(getDataBeyondService()!![position].by_artwork.isEmpty()){
                throw Exception()
            }
            openActivityWithBundle(
                BeyondServiceDetailActivity::class.java,
                bundle
            )
        } catch (e: Exception) {
            checkPermission(txtPhone, txtName)
        }
    }

    private fun checkPermission(txtPhone: String, txtName: String) {
        // If the permission is denied, nothing happens and no dialog is shown.
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.CALL_PHONE
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        showDialogTextAlertReturn(getString(R.string.menu_beyond_service),getString(R.string.you_want_to_contact)+" $txtName",true,object : OnDialogCallbackListener{
                            override fun onDialogSubmit() {
                                // ACTION_CALL dials at once without opening the dialer, so the
                                // confirmation dialog is the only step before the call.
                                val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:${txtPhone}"))
                                startActivity(intent)
                            }
                            override fun onDialogCancel() {
                            }
                        })
                    }
                }

                override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>, token: PermissionToken) {
                    // The request goes ahead without showing any explanation first.
                    token.continuePermissionRequest()
                }

            }).check()
    }

    private fun getBeyondServiceAPI() {
        retrofitClient = RetrofitClient().newInstance()
        // The body is an empty JSON object, and this activity receives the result through the
        // CommonResponseListener callbacks under the code "getbeyondservice".
        retrofitClient.setNetworkCall(
            this,
            this,
            JSONObject(),
            APICode.URL,
            "getbeyondservice",
            false,
            isShowLoading
        )
    }


    override fun onSuccessResult(obj: JsonElement, apiCode: String) {
        val model = Gson().fromJson(obj, CMBeyondService::class.java)
        // The status is upper-cased before it is compared, so a status such as "success" still
        // matches Configs.SUCCESS when that value is upper-case.
        when (setTextUpperCase(model.status)) {
            Configs.SUCCESS -> {
                // The raw JSON is saved under the same name as the API code, and the list is then
                // read back through getDataBeyondService rather than taken from model.
                setSharePreMember(
                    this,
                    "getbeyondservice",
                    obj.toString()
                )
                adapter.setItem(getDataBeyondService()!!)
            }
            else -> {
                showDialogTextAlert(getString(R.string.dialog_warning), model.message)
            }
        }
    }

    override fun onErrorResult(msg: String, apiCode: String) {

    }
}
