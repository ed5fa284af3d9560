/*
 * Shows the list of juristic service and fee items for the member's plan and lets the user open or
 * download the files attached to them. The menu id in the launching intent's "data" bundle decides
 * which block is shown and which type is requested. The same request method serves the first load,
 * the search button, the keyboard search action and pull-to-refresh, and replies come back through
 * the CommonResponseListener callbacks. A card click opens pdf and img files in
 * WebViewFileDocActivity. Any other file type goes through a storage permission check and then a
 * DownloadManager download, and its completion broadcast opens the file.
 */
package com.renralin.nirvana.ui.MenuMember

import android.Manifest
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.inputmethod.EditorInfo
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.network.APICode
import com.renralin.nirvana.network.RetrofitClient
import com.renralin.nirvana.ui.MenuMember.adapter.JuServiceFeesAdapter
import com.renralin.nirvana.ui.MenuMember.model.CMJuServiceFees
import com.renralin.nirvana.ui.MenuMember.model.PlanData
import com.renralin.nirvana.ui.MenuMerge.WebViewFileDocActivity
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import kotlinx.android.synthetic.main.activity_juristic_service_fees.*

import org.json.JSONObject

class JuristicServiceFeesActivity : BaseActivity(), CommonResponseListener,
    JuServiceFeesAdapter.OnCardViewClickListener {

    private lateinit var adapter: JuServiceFeesAdapter
    private lateinit var retrofitClient: RetrofitClient
    private lateinit var planData: PlanData

    /**
     * Holds the type used by the first load so that pull-to-refresh can repeat it; it stays empty
     * when menuId is not "1", "2" or "3".
     */
    private var isMenuId = ""
    private var isMenuName = ""
    private var isMenuType = ""
    /**
     * Passed as the loading flag on every request; it starts true and the first swipe refresh sets
     * it to false for good, so every later search or reload also sends false.
     */
    private var isShowLoading = true

    /**
     * Assigned only in setDownloadFile; the completion receiver reads it, and this works because a
     * completion broadcast can only come after enqueue has run.
     */
    private lateinit var manager: DownloadManager


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_juristic_service_fees)
        setStatusBarColor(
            ContextCompat.getColor(this@JuristicServiceFeesActivity, R.color.gray),
            window
        )
        setView()
        setClick()


    }

    private fun setView(){
        adapter = JuServiceFeesAdapter()
        rvList.layoutManager =
            LinearLayoutManager(this@JuristicServiceFeesActivity)
        rvList.adapter = adapter
        // Registers this activity as the adapter's card listener, so card taps reach onClickCard.
        rvList.adapter!!.let {
            (rvList.adapter as JuServiceFeesAdapter).setOnCardViewClick(this@JuristicServiceFeesActivity)
        }

        planData = getDataMemberFromPlan(this@JuristicServiceFeesActivity)
        tvPlanName.text = isCheckTextEmptyAddDash(planData.pl_name_en)
        tvHouseNo.text = isCheckTextEmptyAddDash(planData.pl_number)

        this.let {
            val getBund = it.intent.extras
            // The !! throws if the activity was started without extras; a missing "data" bundle
            // only skips the menu setup, which leaves the title and the list empty.
            val dataInsert = getBund!!.getBundle("data")
            if (dataInsert != null) {

                // A missing key gives null, and toString turns it into the text "null", which
                // matches no case below.
                isMenuId = dataInsert.getString("menuId").toString()
                isMenuName = dataInsert.getString("menuName").toString()

                tvHeadTitle.text = isMenuName

                // Only "1" shows the search block; "2" and "3" show the house details instead. For
                // example, menuId "2" requests type "service" with an empty keyword and remembers
                // "service" for refresh.
                when(isMenuId){
                    "1" ->{
                        setViewVisible(blockSearch, true)
                        getJuServiceFeesApi("regulation", "")
                        isMenuType = "regulation"
                    }
                    "2" ->{
                        setViewVisible(blockDetailHouse, true)
                        getJuServiceFeesApi("service", "")
                        isMenuType = "service"
                    }
                    "3" ->{
                        setViewVisible(blockDetailHouse, true)
                        getJuServiceFeesApi("overview", "")
                        isMenuType = "overview"
                    }
                }
            }
        }
    }

    private fun setClick() {
        btnHeadBack.setOnClickListener {
            onBackPressed()
        }

        // The button and the keyboard search action both send type "regulation" with the trimmed
        // text, whatever isMenuType holds.
        btnTipsSearch.setOnClickListener {

            val getStr = edtSearch.text.toString()

            getJuServiceFeesApi("regulation", getStr.trim())
        }

        edtSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                val getStr = edtSearch.text.toString()

                getJuServiceFeesApi("regulation", getStr.trim())

                return@setOnEditorActionListener true
            }
            false
        }

        // Clearing the search text first means an empty reply shows the no-data block rather than
        // the search alert, and the reload uses the menu's own type.
        swipeRefresh.setOnRefreshListener {
            isShowLoading = false
            edtSearch.clearFocus()
            edtSearch.setText("")

            getJuServiceFeesApi(isMenuType, "")
        }

    }

    /**
     * Builds the body {"type": type, "keyword": keyword} and sends it through a new RetrofitClient
     * on each call; the reply arrives at onSuccessResult or onErrorResult because this activity is
     * passed as the listener.
     */
    private fun getJuServiceFeesApi(type: String, keyword: String) {

        val objBody = JSONObject()
        objBody.put("type", type)
        objBody.put("keyword", keyword)

        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(
            this,
            this,
            objBody,
            APICode.URL,
            "getjuristicservice",
            false,
            isShowLoading
        )
    }

    override fun onSuccessResult(obj: JsonElement, apiCode: String) {
        // The spinner is stopped on both success and error, so a refresh never leaves it running.
        if(swipeRefresh.isRefreshing) swipeRefresh.isRefreshing = false

        val getResponse = Gson().fromJson(obj, CMJuServiceFees::class.java)

        if (getResponse.data.isNotEmpty()) {
            setViewVisible(blockMain, true)
            setViewVisible(blockNoData, false)
            adapter.setItem(this@JuristicServiceFeesActivity, getResponse.data)

            // Contract and zone blocks are hidden when their value is empty, and shown again when a
            // later load has one.
            if(isCheckTextNotEmpty(getResponse.plan_contract_no)){
                tvContractNo.text = getResponse.plan_contract_no
                setViewVisible(blockContractNo, true)
            }else{
                setViewVisible(blockContractNo, false)
            }

            if(isCheckTextNotEmpty(getResponse.plan_zone)){
                tvHouseZone.text = getResponse.plan_zone
                setViewVisible(blockZone, true)
            }else{
                setViewVisible(blockZone, false)
            }

        } else {
            // An empty reply for a regulation search with text shows an alert and keeps the
            // current list. For example, searching "xyz" with no matches leaves the earlier
            // results on screen. Any other empty reply swaps the main block for the no-data block.
            if(isMenuType == "regulation" && edtSearch.text.toString().length > 0){
                showDialogTextAlert(getString(R.string.dialog_warning), getString(R.string.no_data_search))
            }else{
                setViewVisible(blockMain, false)
                setViewVisible(blockNoData, true)
            }

        }
    }

    /**
     * Errors only stop the refresh spinner; the list and blocks keep their previous state.
     */
    override fun onErrorResult(msg: String, apiCode: String) {
        if(swipeRefresh.isRefreshing) swipeRefresh.isRefreshing = false
    }


    /**
     * pdf and img get the same bundle and the same viewer; every other type is downloaded.
     */
    override fun onClickCard(fileType: String, fileName: String, fileUrl: String) {
        when(fileType){
            "pdf" ->{
                val getBund = Bundle()
                getBund.putString("fileType", fileType)
                getBund.putString("fileName", fileName)
                getBund.putString("fileUrl", fileUrl)
                openActivityWithBundle(WebViewFileDocActivity::class.java, getBund)
            }
            "img" ->{
                val getBund = Bundle()
                getBund.putString("fileType", fileType)
                getBund.putString("fileName", fileName)
                getBund.putString("fileUrl", fileUrl)
                openActivityWithBundle(WebViewFileDocActivity::class.java, getBund)
            }
            else -> {
                checkPermissionWriteStorage(fileUrl)
            }
        }

    }


    // Permission Download File
    private fun checkPermissionWriteStorage(fileUrl: String){
        // The file is handled only when the permission is granted: a file already in Downloads
        // with the name taken from the URL is opened directly, otherwise it is downloaded. A
        // denial does nothing.
        Dexter.withActivity(this)
            .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {

                    if (report.areAllPermissionsGranted()) {
                        //Permission On

                        if (isFileExistsFromDownload(getFileNameFromUrl(fileUrl))) {
                            openFileFromUri(getFileToUriFromDownload(this@JuristicServiceFeesActivity, getFileNameFromUrl(fileUrl)))
                        } else {
                            setDownloadFile(fileUrl)
                        }

                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    // Continues the request straight to the system dialog, with no rationale
                    // screen; the !! assumes Dexter always supplies a token.
                    token!!.continuePermissionRequest()
                }

            }).check()
    }

    /**
     * Opens the file for the download id carried by the broadcast, using -1 when the extra is
     * absent.
     */
    private var onComplete: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctxt: Context?, intent: Intent) {
            val referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            openFileFromUri(manager.getUriForDownloadedFile(referenceId))
        }
    }

    private fun setDownloadFile(fileUrl: String) {
        // The receiver is registered here, not in onCreate, so it only listens once a download has
        // started, and it stays registered until onDestroy.
        registerReceiver(onComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        Toast.makeText(this@JuristicServiceFeesActivity, getString(R.string.download_file_waiting), Toast.LENGTH_SHORT).show()

        // The file is saved in the public Downloads folder under the same name
        // isFileExistsFromDownload looks for, so a second tap opens the saved copy instead of
        // downloading again. Wi-Fi and mobile networks are allowed, roaming is not.
        val request = DownloadManager.Request(Uri.parse(fileUrl))
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
            .setAllowedOverRoaming(false).setTitle(getFileNameFromUrl(fileUrl))
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS, getFileNameFromUrl(fileUrl)
            )

        manager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        manager.enqueue(request)
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // The receiver exists only if a download was started; unregistering a receiver that
            // was never registered throws, and the empty catch ignores that.
            unregisterReceiver(onComplete)
        } catch (e: Exception) {
        }
    }
}
