/*
 * Shows a paged list of complaints from the server, with pull-to-refresh, a status filter, a
 * detail screen per card and a sheet for choosing the type of a new complaint. Both network
 * requests report back to onSuccessResult and onErrorResult, which dispatch on the API code
 * string: list pages either replace the list when offset is 0 or are appended, and the submenu
 * response builds the add-type sheet. The paging fields offset, isLoadMoreEnd and isStatus are
 * shared by the scroll listener, refresh, filter, activity-result and broadcast paths. Each reload
 * calls setClearDefaultPaging before getListComplaintAPI, so its response is treated as a first
 * page.
 */
package com.renralin.nirvana.ui.MenuMember

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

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
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.JsonElement

import java.io.Serializable

import org.json.JSONObject

class ComplainActivity : BaseActivity(), HomeCareAdapter.OnClickCardListener,
    TypeHomeCareAdapter.OnClickCardListener, CommonResponseListener {
    /**
     * Holds only the most recent page parsed from the server; setAdapterLoadMore appends it to the
     * accumulated list.
     */
    private lateinit var modelAPI: MutableList<ListHomeCare>
    /**
     * Accumulated list shown by the adapter, first assigned from the first non-empty page and then
     * grown by later pages.
     */
    private lateinit var modelList: MutableList<ListHomeCare>
    private lateinit var adapter: HomeCareAdapter
    private lateinit var adapterType: TypeHomeCareAdapter
    /**
     * Set when a page's size differs from limit, which stops the scroll listener from asking for
     * more pages.
     */
    private var isLoadMoreEnd = false
    /**
     * Number of items already loaded, sent as the request offset; the scroll listener sets it from
     * the adapter's item count.
     */
    private var offset: Int = 0
    /**
     * Request code for the add screen; a RESULT_OK result under this code reloads the list.
     */
    private var REQUEST_ADD_COMPLAIN = 3400
    private var limit: Int = Configs.PagingLimitHomeCare
    /**
     * Last status filter sent, reused by next-page requests so paging keeps the active filter; an
     * empty string means no filter.
     */
    private var isStatus: String = ""

    private lateinit var retrofitClient: RetrofitClient
    /**
     * Assigned only when the submenu response arrives, so it stays uninitialized until then.
     */
    private lateinit var bottomSheerDialog: BottomSheetDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complain)
        setStatusBarColor(ContextCompat.getColor(this, R.color.gray), this.window)

        setMenuNameFromID(6, findViewById(R.id.tvHeadTitle))
        setClick()
        // setView creates the adapter that the list response handler writes into, so it runs
        // before the first list request.
        setView()
        getListComplaintAPI(true, "")
        setPagingRecyclerView()
        getSubMenuMemberAPI()
    }

    private fun setView() {
        setViewVisible(findViewById(R.id.blockTabHead), false)
        setViewVisible(findViewById(R.id.rvHomeCare), false)
        setViewVisible(findViewById(R.id.blockNoData), false)

        adapter = HomeCareAdapter()
        findViewById<RecyclerView>(R.id.rvHomeCare).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvHomeCare).adapter = adapter
        adapter.setOnClickCardListener(this)
    }

    private fun setClick() {
        findViewById<ImageView>(R.id.btnHeadBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<LinearLayout>(R.id.btnAddIssue).setOnClickListener {
            // Before the submenu response has built the sheet, reading the lateinit field throws;
            // the catch requests the submenu again instead, so this tap shows nothing and a later
            // tap can.
            try {
                bottomSheerDialog.show()
            } catch (e: Exception) {
                getSubMenuMemberAPI()
            }
        }
        // Pull-to-refresh reloads from the first page without a status filter, dropping any filter
        // chosen earlier.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            setClearDefaultPaging()
            getListComplaintAPI(false, "")
        }
        findViewById<ImageView>(R.id.btnFilter).setOnClickListener {
            dialogSelectStatusHomeCare()
        }
    }

    override fun onClickCard(
        id: Int,
        isList: List<HcIssue>,
        hcType: String?,
        hcTypeName: String?,
        hcStatusName: String,
        hcServiceTypeName: String
    ) {
        // isPageAdd: true=Add Page, false=Detail Page
        val bundle = Bundle()
        bundle.putBoolean("isHomeCare", false)
        // Opens HomeCareAddActivity in detail mode, with the card's fields as strings and its
        // issue list as a separate extra.
        bundle.putBoolean("isPageAdd", false)
        bundle.putString("isId", id.toString())
        bundle.putString("isStatus", id.toString())
        bundle.putString("isType", hcType)
        bundle.putString("isTypeName", hcTypeName)
        bundle.putString("isStatusName", hcStatusName)
        bundle.putString("isServiceTypeName", hcServiceTypeName)
        val intent = Intent(this, HomeCareAddActivity::class.java)
        intent.putExtra("data_list", isList as Serializable)
        intent.putExtra("data", bundle)
        startActivity(intent)
    }

    /**
     * Sends status, offset and limit in a JSON body with a fresh RetrofitClient; the reply arrives
     * under the code "getlistcomplaint". Callers reset paging first when they want a new first
     * page.
     */
    fun getListComplaintAPI(isAnimation: Boolean, sStatus: String) {
        isStatus = sStatus
        val jsonObject = JSONObject().apply {
            put("title", "2")
            put("status", sStatus)
            put("offset", offset)
            put("limit", limit)
        }
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(
            this,
            this,
            jsonObject,
            APICode.URL,
            "getlistcomplaint",
            false,
            isAnimation
        )
    }
    private fun getSubMenuMemberAPI() {
        val jsonObject = JSONObject().apply {
            put("menu_id", 6)
        }
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(
            this,
            this,
            jsonObject,
            APICode.URL,
            "submenumember",
            false,
            false
        )
    }
    /**
     * Every response, success or error, ends a pull-to-refresh spinner.
     */
    override fun onSuccessResult(obj: JsonElement, apiCode: String) {
        val swipeRefresh = findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        if (swipeRefresh.isRefreshing) swipeRefresh.isRefreshing = false

        when(apiCode) {
            "getlistcomplaint" -> {
                // The raw list response is saved under the key "GetListComplaint".
                setSharePreMember(this, "GetListComplaint", obj.toString())
                val objModel: CMListHomeCare = Gson().fromJson(obj, CMListHomeCare::class.java)
                modelAPI = objModel.data
                // With limit 10, a full page of 10 leaves paging open, while a page of 7, or of 0,
                // marks the end.
                if (modelAPI.size != limit) {
                    this.isLoadMoreEnd = true
                }
                // Offset 0 means a fresh load, so the list is replaced. An empty first page shows
                // the no-data block, and modelList stays as it was.
                if (offset == 0) {
                    if (modelAPI.isNotEmpty()) {
                        modelList = modelAPI
                        adapter.setItem(this, modelAPI, false)

                        setViewVisible(findViewById(R.id.blockTabHead), true)
                        setViewVisible(findViewById(R.id.rvHomeCare), true)
                        setViewVisible(findViewById(R.id.blockNoData), false)
                    }
                    else {
                        setViewVisible(findViewById(R.id.blockTabHead), false)
                        setViewVisible(findViewById(R.id.rvHomeCare), false)
                        setViewVisible(findViewById(R.id.blockNoData), true)
                    }
                } else {
                    try {
                        setAdapterLoadMore()
                    } catch (e: Exception) {
                    }
                }
            }
            "submenumember" -> {
                // Each submenu response rebuilds the add-type sheet from its menu entries.
                val objListType: ModelMenuMember = Gson().fromJson(obj, ModelMenuMember::class.java)
                setDialogSelectTypeAddIssue(objListType.data)
            }
        }
    }

    override fun onErrorResult(msg: String, apiCode: String) {
        val swipeRefresh = findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        if (swipeRefresh.isRefreshing) swipeRefresh.isRefreshing = false
        // A failed next page goes back a page, so the next scroll to the bottom asks for it again.
        if (hideFailedLoadMore(findViewById(R.id.pgLoadMore))) offset -= limit
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results from the add screen are ignored.
        if (resultCode != RESULT_OK) return
        if (requestCode == REQUEST_ADD_COMPLAIN) {
            setClearDefaultPaging()
            getListComplaintAPI(false, "")
        }
    }

    /**
     * Builds a new sheet on each tap. Each status button resets paging and requests the first page
     * with that status, which isStatus then keeps for later pages.
     */
    private fun dialogSelectStatusHomeCare() {
        val dialog = BottomSheetDialog(this)
        dialog.setContentView(layoutInflater.inflate(R.layout.dialog_filter_homecare, null))
        dialog.apply {
            findViewById<ImageView>(R.id.btnClose)?.setOnClickListener {
                dismiss()
            }
            findViewById<TextView>(R.id.btnTypeProgress)?.setOnClickListener {
                setClearDefaultPaging()
                getListComplaintAPI(true, "progress")
                dismiss()
            }
            findViewById<TextView>(R.id.btnTypeCoordinated)?.setOnClickListener {
                setClearDefaultPaging()
                getListComplaintAPI(true, "coordinated")
                dismiss()
            }
            findViewById<TextView>(R.id.btnTypeDoing)?.setOnClickListener {
                setClearDefaultPaging()
                getListComplaintAPI(true, "doing")
                dismiss()
            }
            findViewById<TextView>(R.id.btnTypeClose)?.setOnClickListener {
                setClearDefaultPaging()
                getListComplaintAPI(true, "close")
                dismiss()
            }
            findViewById<TextView>(R.id.btnTypeCancel)?.setOnClickListener {
                setClearDefaultPaging()
                getListComplaintAPI(true, "cancel")
                dismiss()
            }
        }
        dialog.show()
    }

    private fun setDialogSelectTypeAddIssue(menuMember: List<MenuMember>) {
        // Replaces any earlier sheet, so only the latest submenu data is shown.
        bottomSheerDialog = BottomSheetDialog(this)
        val view = (this).layoutInflater.inflate(R.layout.dialog_select_type_home_care, null)
        bottomSheerDialog.setContentView(view)
        bottomSheerDialog.apply {
            adapterType = TypeHomeCareAdapter()
            // The non-null assertions throw if the inflated layout has no rvListType view.
            findViewById<RecyclerView>(R.id.rvListType)!!.layoutManager = LinearLayoutManager(this@ComplainActivity)
            findViewById<RecyclerView>(R.id.rvListType)!!.adapter = adapterType
            adapterType.setOnClickCardListener(this@ComplainActivity)
            adapterType.setItem(this@ComplainActivity, menuMember)

            findViewById<ImageView>(R.id.btnClose)?.setOnClickListener {
                dismiss()
            }
        }
    }

    /**
     * Maps menu_id "1" to "homecare" and "2" to "juristic"; any other id leaves isType unset. The
     * add screen is started for a result so that a saved complaint reloads the list.
     */
    override fun onClickCard(menu_id: String, menu_name: String) {
        // isPageAdd: true = Add Page, false = Detail Page
        val bundle = Bundle()
        bundle.putBoolean("isHomeCare", false)
        bundle.putBoolean("isPageAdd", true)
        bundle.putString("isTypeName", menu_name)
        when (menu_id) {
            "1" -> bundle.putString("isType", "homecare")
            "2" -> bundle.putString("isType", "juristic")
        }
        openActivityWithBundleForResult(HomeCareAddActivity::class.java, bundle, REQUEST_ADD_COMPLAIN)

        bottomSheerDialog.dismiss()
    }

    /**
     * Paging trace with limit 10: the first page holds 10 items. At the bottom, itemCount 10
     * differs from offset 0, so offset becomes 10 and the next page is requested. Further scroll
     * events at the same count match offset and send nothing. If the first page held 6 items,
     * isLoadMoreEnd is already set.
     */
    private fun setPagingRecyclerView() {
        findViewById<RecyclerView>(R.id.rvHomeCare).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!recyclerView.canScrollVertically(1) && !isLoadMoreEnd) {
                    val visibleItem = recyclerView.layoutManager?.itemCount!!
                    if (visibleItem != offset) {
                        offset = visibleItem
                        // A list shorter than one page updates offset here but sends no request.
                        if (offset >= limit) {
                            setViewVisible(findViewById(R.id.pgLoadMore), true)
                            getListComplaintAPI(false, isStatus)
                        }
                    }
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    /**
     * Hides the load-more spinner and hands the adapter the whole grown list; an empty page only
     * hides the spinner.
     */
    private fun setAdapterLoadMore() {
        setViewVisible(findViewById(R.id.pgLoadMore), false)
        if (modelAPI.isNotEmpty()) {
            modelList.addAll(modelAPI)
            adapter.setItem(this, modelList, false)
        }
    }

    fun setClearDefaultPaging() {
        // The catch covers modelList not yet being assigned, which happens when no non-empty first
        // page has loaded; the counters are reset either way.
        try {
            modelList.clear()
        } catch (e: Exception) {
        }
        // With offset back at 0, the next list response replaces the list instead of appending.
        offset = 0
        isLoadMoreEnd = false
    }

    override fun onPause() {
        super.onPause()
        // The receiver is registered only between onResume and onPause, so broadcasts sent while
        // paused are not handled here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver)
    }

    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, IntentFilter("noti_new"))
    }

    private val mMessageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The spinner is shown by hand and is cleared when the list response or error arrives.
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
            setClearDefaultPaging()
            getListComplaintAPI(false, "")
        }
    }
}
