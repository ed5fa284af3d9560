/*
 * Shows a paged, status-filterable list of home care issues and lets the user open an issue or
 * start a new one. Each screen action sends a request through RetrofitClient with this activity as
 * the listener, and onSuccessResult routes each reply by its API code. Paging state (offset,
 * isLoadMoreEnd, isStatus) is shared by the scroll listener, the filter dialog, swipe refresh, the
 * local broadcast receiver and the activity result. Each full reload must call
 * setClearDefaultPaging before getListComplaintAPI, so that the reply is taken as a first page and
 * replaces the list rather than being appended to it.
 */
package com.renralin.nirvana.ui.MenuMember

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.network.APICode
import com.renralin.nirvana.network.RetrofitClient
import com.renralin.nirvana.ui.MenuMember.adapter.HomeCareAdapter
import com.renralin.nirvana.ui.MenuMember.adapter.TypeHomeCareAdapter
import com.renralin.nirvana.ui.MenuMember.model.CMListHomeCare
import com.renralin.nirvana.ui.MenuMember.model.HcIssue
import com.renralin.nirvana.ui.MenuMember.model.ListHomeCare
import com.renralin.nirvana.ui.MenuMember.model.MenuMember
import com.renralin.nirvana.ui.MenuMember.model.ModelMenuMember
import com.renralin.nirvana.utils.Configs
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.renralin.nirvana.utils.interface_core.OnDialogCallbackListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.JsonElement
import kotlinx.android.synthetic.main.activity_home_care.*
import org.json.JSONObject
import java.io.Serializable

class HomeCareActivity: BaseActivity()
    , HomeCareAdapter.OnClickCardListener
    , TypeHomeCareAdapter.OnClickCardListener
    , CommonResponseListener {

    // Request code for opening the add screen; onActivityResult reloads the list only when this
    // code comes back with RESULT_OK.
    private var REQUEST_ADD_HOMECARE = 2400

    private lateinit var adapter: HomeCareAdapter
    private lateinit var adapterType: TypeHomeCareAdapter
    private lateinit var retrofitClient: RetrofitClient
    // Rows currently shown; it is first assigned the first non-empty page's list, and later pages
    // are appended to it.
    private lateinit var modelList : MutableList<ListHomeCare>
    // The most recent page returned by getlistcomplaint, kept so setAdapterLoadMore can append it.
    private lateinit var modelAPI : MutableList<ListHomeCare>

    // Built only when the submenumember reply arrives, so it stays uninitialized until then.
    private lateinit var bottomSheerDialog: BottomSheetDialog
    // Number of rows already loaded, which is also sent as the next request's offset; 0 marks the
    // next reply as a first page.
    private var offset = 0
    // Set once a page comes back shorter than limit, which stops the scroll listener from asking
    // for more.
    private var isLoadMoreEnd = false
    // Status filter of the last list request, reused when scrolling loads further pages so they
    // stay in the same filter.
    private var isStatus = ""
    private var limit = Configs.PagingLimitHomeCare

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_care)
        val colorStatusBar = ContextCompat.getColor(this, R.color.gray)
        setStatusBarColor(colorStatusBar, window)
        setMenuNameFromID(5, tvHeadTitle)
        // The click handlers are set before setView creates the adapter, but they only run after a
        // tap, once onCreate has finished.
        setClick()
        setView()
        // The first load shows a progress indicator and has no status filter; offset is still 0
        // here, so the reply fills the list from scratch.
        getListComplaintAPI(true, "")
        setPagingRecyclerView()
        // Fetches the issue types used to build the add-issue dialog.
        getSubMenuMemberAPI()
    }

    private fun setView() {
        // The header, list and empty view stay hidden until the first page reply decides which of
        // them to show.
        setViewVisible(blockTabHead, false)
        setViewVisible(rvHomeCare, false)
        setViewVisible(blockNoData, false)
        adapter = HomeCareAdapter()
        rvHomeCare.layoutManager = LinearLayoutManager(this)
        rvHomeCare.adapter = adapter
        adapter.setOnClickCardListener(this)
    }


    private fun setClick() {
        btnHeadBack.setOnClickListener {onBackPressed()}
        btnAddIssue.setOnClickListener {
            try {
                // If the submenumember reply has not arrived, the lateinit dialog throws here and
                // the catch requests the types again; the user must tap again once they load.
                bottomSheerDialog.show()
            }catch (e:Exception){
                getSubMenuMemberAPI()
            }

        }
        swipeRefresh.setOnRefreshListener {
            // Swipe refresh reloads from offset 0 without a status filter, which drops any filter
            // the user had chosen.
            setClearDefaultPaging()
            getListComplaintAPI(false, "")
        }
        btnFilter.setOnClickListener { dialogSelectStatusHomeCare() }
    }

    internal fun getListComplaintAPI(pIsProgress:Boolean, pStatus:String){

        // Saved before the request so that later page requests made by the scroll listener keep
        // the same filter.
        isStatus = pStatus

        val params = JSONObject()
        params.put("title", "1")
        params.put("status", pStatus)
        params.put("offset", this.offset)
        params.put("limit", this.limit)

        // A new client is created for each call and replaces the field, so the field only holds
        // the most recent request.
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(
            this,
            this,
            params,
            APICode.URL,
            "getlistcomplaint",
            false,
            pIsProgress
        )
    }

    private fun getSubMenuMemberAPI(){

        val params = JSONObject()
        params.put("menu_id", 5)

        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(
            this,
            this,
            params,
            APICode.URL,
            "submenumember",
            false,
            false
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_ADD_HOMECARE) {
                // Reset before the reload, so the new issue list replaces the old rows instead of
                // being appended to them.
                setClearDefaultPaging()
                getListComplaintAPI(false, "")
            }

        }
    }

    private fun dialogSelectStatusHomeCare(){

        // A new dialog is built on each filter tap; each status button resets paging, fetches page
        // 0 for that status with a progress indicator, and then closes the dialog.
        val bottomSheetDialog = BottomSheetDialog(this)
        bottomSheetDialog.setContentView(layoutInflater.inflate(R.layout.dialog_filter_homecare, null))
        bottomSheetDialog.findViewById<ImageView>(R.id.btnClose)!!.setOnClickListener { bottomSheetDialog.dismiss() }
        bottomSheetDialog.findViewById<TextView>(R.id.btnTypeProgress)!!.setOnClickListener {
            setClearDefaultPaging()
            getListComplaintAPI(true, "progress"); bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.findViewById<TextView>(R.id.btnTypeCoordinated)!!.setOnClickListener {
            setClearDefaultPaging()
            getListComplaintAPI(true, "coordinated"); bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.findViewById<TextView>(R.id.btnTypeDoing)!!.setOnClickListener {
            setClearDefaultPaging()
            getListComplaintAPI(true, "doing"); bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.findViewById<TextView>(R.id.btnTypeClose)!!.setOnClickListener {
            setClearDefaultPaging()
            getListComplaintAPI(true, "close"); bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.findViewById<TextView>(R.id.btnTypeCancel)!!.setOnClickListener {
            setClearDefaultPaging()
            getListComplaintAPI(true, "cancel"); bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.show()
    }


    private fun setDialogSelectTypeAddIssue(list: List<MenuMember>) {

        // Rebuilt on each submenumember reply, so a repeated fetch after a failed tap replaces the
        // earlier dialog.
        bottomSheerDialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.dialog_select_type_home_care, null)
        bottomSheerDialog.setContentView(view)
        val dialog = bottomSheerDialog

        adapterType = TypeHomeCareAdapter()

        val rvListType = dialog.findViewById<RecyclerView>(R.id.rvListType)
        rvListType!!.layoutManager = LinearLayoutManager(this)
        rvListType.adapter = adapterType
        adapterType.setOnClickCardListener(this)
        // Tapping a type in this list calls back into the onClickCard(menu_id, menu_name) overload
        // below.
        adapterType.setItem(this, list)

        val btnClose = dialog.findViewById<ImageView>(R.id.btnClose)
        btnClose!!.setOnClickListener { dialog.dismiss() }
    }

    // Handles a type chosen in the add-issue dialog, opening the add screen for a result so that a
    // successful add reloads the list.
    override fun onClickCard(menu_id: String, menu_name: String) {

        val bundle = Bundle()
        bundle.putBoolean("isHomeCare", true)
        bundle.putBoolean("isPageAdd", true)
        bundle.putString("isTypeName", menu_name)
        bundle.putString("isServiceTypeName", "")

        // Only menu ids "1" and "2" act; any other id does nothing and leaves the dialog open.
        when(menu_id){
            "1" -> {

                val modelArray = getDataMenuMember()
                // homecare_active picks the path: "0" only shows the message, "1" opens the add
                // screen at once, and "2" shows the message and opens the screen only if the user
                // confirms; any other value does nothing.
                when(modelArray.homecare_active){
                    "0" -> {
                        showDialogTextAlert(getString(R.string.dialog_warning),modelArray.homecare_message,false)}
                    "1" -> {
                        bundle.putString("isType", "homecare")
                        openActivityWithBundleForResult(HomeCareAddActivity::class.java, bundle, REQUEST_ADD_HOMECARE)
                        bottomSheerDialog.dismiss()
                    }
                    "2" ->
                    {

                        showDialogTextAlertReturn(getString(R.string.dialog_warning), modelArray.homecare_message, true, object : OnDialogCallbackListener {
                            override fun onDialogSubmit() {
                                bundle.putString("isType", "homecare")
                                openActivityWithBundleForResult(HomeCareAddActivity::class.java, bundle, REQUEST_ADD_HOMECARE)
                                bottomSheerDialog.dismiss()
                            }

                            // Cancelling the warning leaves the type dialog open, so the user can
                            // pick again.
                            override fun onDialogCancel() {

                            }

                        })
                    }
                }

            }
            "2" -> {
                bundle.putString("isType", "juristic")
                openActivityWithBundleForResult(HomeCareAddActivity::class.java, bundle, REQUEST_ADD_HOMECARE)
                bottomSheerDialog.dismiss()
            }
        }

    }

    // Opens an existing issue from the list with isPageAdd false, passing its issue list and the
    // bundle as separate extras.
    override fun onClickCard(id:Int, isList:List<HcIssue>, hcType:String?, hcTypeName:String?, hcStatusName:String, hcServiceTypeName:String) {

        val bundle = Bundle()
        bundle.putBoolean("isHomeCare", true)
        bundle.putBoolean("isPageAdd", false)
        bundle.putString("isId", id.toString())
        bundle.putString("isType", hcType)
        bundle.putString("isTypeName", hcTypeName)
        bundle.putString("isStatusName", hcStatusName)
        bundle.putString("isServiceTypeName", hcServiceTypeName)

        val intent = Intent(this, HomeCareAddActivity::class.java)
        intent.putExtra("data_list",isList as Serializable)
        intent.putExtra("data",bundle)
        // Started without a request code, so coming back from this screen does not reload the
        // list.
        startActivity(intent)
    }

    override fun onSuccessResult(obj: JsonElement, apiCode: String) {

        // Every reply ends a running swipe refresh, whatever its API code.
        if (swipeRefresh.isRefreshing){swipeRefresh.isRefreshing = false}
        when(apiCode){
            "submenumember" -> {

                val modelArray = Gson().fromJson(obj, ModelMenuMember::class.java)
                setDialogSelectTypeAddIssue(modelArray.data as List<MenuMember>)
            }
            "getlistcomplaint" ->{

                val model = Gson().fromJson(obj, CMListHomeCare::class.java)
                modelAPI = model.data

                // Example: with limit 10, a page of 7 rows ends paging; a page of exactly 10 does
                // not, so one more request is made and its empty or short reply ends it.
                if(modelAPI.size != limit){ this.isLoadMoreEnd = true }

                // offset is 0 only after a reset, so this reply is taken as a fresh first page.
                if(offset == 0){
                    if(modelAPI.isNotEmpty()){

                        // modelList now refers to the same list object as this page, so later
                        // pages are appended to it and setClearDefaultPaging clears it.
                        modelList = modelAPI
                        adapter.setItem(this, modelAPI, true)
                        setViewVisible(blockTabHead, true)
                        setViewVisible(rvHomeCare, true)
                        setViewVisible(blockNoData, false)
                    }else{
                        // An empty first page hides the list and header and shows the empty view
                        // instead.
                        setViewVisible(blockTabHead, false)
                        setViewVisible(rvHomeCare, false)
                        setViewVisible(blockNoData, true)
                    }
                }else{
                    try{
                        // Later pages are appended, and any exception while appending is ignored.
                        setAdapterLoadMore()
                    }catch (e:Exception){ }
                }

            }
        }
    }

    override fun onErrorResult(msg: String, apiCode: String) {
        // A failed request also ends a running swipe refresh.
        if (swipeRefresh.isRefreshing){swipeRefresh.isRefreshing = false}
        // A failed next page goes back a page, so the next scroll to the bottom asks for it again.
        if (hideFailedLoadMore(pgLoadMore)) offset -= limit
    }

    // Loads the next page once the list is scrolled to the bottom
    private fun setPagingRecyclerView() {

        rvHomeCare.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only acts when the list cannot scroll further down and more pages may exist.
                if (!recyclerView.canScrollVertically(1) && !isLoadMoreEnd) {

                    try {
                        val totalCount = recyclerView.layoutManager!!.itemCount
                        // Example: with limit 10 and 10 rows shown, offset goes from 0 to 10 and
                        // page 10 is requested; repeated scroll events while it loads see 10 rows
                        // equal to offset and send nothing.
                        if (totalCount != offset) {
                            offset = totalCount
                            // Also guards against paging when fewer rows than one full page are
                            // shown.
                            if (offset >= limit) {
                                setViewVisible(pgLoadMore, true)
                                getListComplaintAPI(false, isStatus)
                            }
                        }
                    } catch (ignored: Exception) { }
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    private fun setAdapterLoadMore(){
        // Hides the load-more spinner shown by the scroll listener; an empty page appends nothing.
        setViewVisible(pgLoadMore, false)
        if(modelAPI.isNotEmpty()){
            modelList.addAll(modelAPI)
            adapter.setItem(this, modelList, true)
        }
    }

    internal fun setClearDefaultPaging(){
        // Before the first non-empty page, modelList is still uninitialized and clear() throws,
        // which the catch absorbs; the counters are reset either way.
        try {
            modelList.clear()
        }catch (ignored:java.lang.Exception){}
        offset = 0
        isLoadMoreEnd = false
    }

    override fun onPause() {
        super.onPause()
        // The receiver is registered only while the activity is resumed, so notifications that
        // arrive while it is paused do not refresh the list.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver)
    }

    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, IntentFilter("noti_new"))
    }

    // On a "noti_new" local broadcast, shows the refresh spinner and reloads page 0 without a
    // status filter; onSuccessResult or onErrorResult then stops the spinner.
    private val mMessageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            swipeRefresh.isRefreshing = true
            setClearDefaultPaging()
            getListComplaintAPI(false, "")
        }
    }


}
