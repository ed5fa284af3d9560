/*
 * Shows the signed-in user's notifications as a paged list with pull-to-refresh and live reloads.
 * onCreate builds the adapter, asks for the first page and adds a scroll listener. Reaching the
 * bottom of the list asks for the next page. Every response comes back through onSuccessResult
 * under the code "getnotification". A page at offset 0 replaces the list, and any later page is
 * appended to it. Pull-to-refresh and a "noti_new" local broadcast reset the paging state and load
 * again from the start, and the receiver is only registered between onResume and onPause. Tapping
 * a card sends a "putnotification" call for that id.
 */
package com.renralin.nirvana.ui.MenuMember

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.network.APICode
import com.renralin.nirvana.network.RetrofitClient
import com.renralin.nirvana.ui.MenuMember.adapter.NotiMemberAdapter
import com.renralin.nirvana.ui.MenuMember.model.CMNotification
import com.renralin.nirvana.ui.MenuMember.model.Notification
import com.renralin.nirvana.utils.Configs
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.google.gson.Gson
import com.google.gson.JsonElement
import kotlinx.android.synthetic.main.activity_member_noti.*
import org.json.JSONObject

class NoticeMemberActivity : BaseActivity(), NotiMemberAdapter.OnClickCardListener, CommonResponseListener {

    /* Model */
    private lateinit var modelAPI: MutableList<Notification>
    /**
     * Holds the items the adapter shows. The first page assigns the page list itself here, so
     * later pages are added into that same list object.
     */
    private lateinit var modelList: MutableList<Notification>

    /* Paging */
    private var offset = 0
    private var limit = Configs.PagingLimitNotice
    /**
     * Stops scroll-triggered requests once a page size differs from limit; only
     * setClearDefaultPaging turns it back off.
     */
    private var isLoadMoreEnd = false
    /**
     * Replaced by a new instance whenever the first page is reloaded, so rows left from a previous
     * load are dropped.
     */
    private lateinit var adapter: NotiMemberAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_noti)
        setStatusBarColor(ContextCompat.getColor(this, R.color.gray), window)

        tvHeadTitle.text = getString(R.string.menu_warning)
        setView()
        setClick()
    }

    private fun setView() {
        setNoticeAdapter(true)
        // Only this first load passes true as the last setNetworkCall argument; refresh, broadcast
        // and paging calls pass false.
        getNoticeAPI(true)
        setPagingRecyclerView()
    }

    private fun setClick() {
        //กดปุ่ม Back
        btnHeadBack.setOnClickListener {
            onBackPressed()
        }

        //Refresh รีหน้าใหม่
        swipeRefresh.setOnRefreshListener {
            setClearDefaultPaging()
            getNoticeAPI(false)
        }
    }

    /**
     * Goes through returnResultPage instead of the default back handling.
     */
    override fun onBackPressed() {
        returnResultPage(this)
    }

    private fun setNoticeAdapter(isNew: Boolean) {
        adapter = NotiMemberAdapter()
        rvNotiMember.layoutManager = LinearLayoutManager(this)
        rvNotiMember.adapter = adapter
        adapter.setOnClickCardListener(this)
    }


    /* ======================================== Call API ======================================== */
    private fun getNoticeAPI(isLoading: Boolean) {
        val input = JSONObject()
        input.put("offset", offset)
        input.put("limit", limit)
        RetrofitClient().setNetworkCall(this, this,
            input, APICode.URL, "getnotification",
            false, isLoading)
    }

    /**
     * onSuccessResult has no case for "putnotification", so a reply to this call leaves the list
     * unchanged.
     */
    private fun readNoticeAPI(noticeId: String) {
        val input = JSONObject()
        input.put("notification_id", noticeId)
        RetrofitClient().setNetworkCall(this, this,
            input, APICode.URL, "putnotification",
            false, false)
    }


    /* ===================================== Response Listener ===================================== */
    override fun onClickCard(notiId: String) {
        readNoticeAPI(notiId)
    }

    override fun onSuccessResult(obj: JsonElement, apiCode: String) {
        when(apiCode) {

            "getnotification" -> {
                swipeRefresh.isRefreshing = false
                val getClass = Gson().fromJson(obj, CMNotification::class.java)
                modelAPI = getClass.data
                // Example: if limit is 10 and the page holds 7 items, this was the last page and
                // no more pages are requested.
                if (modelAPI.size != limit) isLoadMoreEnd = true

                //Set Data
                if (offset == 0) {
                    when(isUserType(this)) {
                        "guest" -> { setSharePreGuest(this, "getnotification", obj.toString()) }
                        "member" -> { setSharePreMember(this, "getnotification", obj.toString()) }
                    }
                    if (modelAPI.isNotEmpty()) {
                        blockNoData.visibility = View.GONE
                        setNoticeAdapter(true)
                        modelList = modelAPI
                        adapter.setItem(this, modelList)
                    } else {
                        blockNoData.visibility = View.VISIBLE
                    }

                } else {
                    // If the append throws, for example because modelList was never assigned, the
                    // exception is swallowed so the reply handler still returns normally.
                    try {
                        setAdapterLoadMore()
                    }catch (e: Exception) {

                    }
                }

            }

        }
    }

    override fun onErrorResult(msg: String, apiCode: String) {
        if (swipeRefresh.isRefreshing) {
            swipeRefresh.isRefreshing = false
        }
        // A failed next page goes back a page, so the next scroll to the bottom asks for it again.
        if (hideFailedLoadMore(pgLoadMore)) offset -= limit
    }


    /* ========================================== หน้า Paging ========================================== */
    private fun setPagingRecyclerView() {
        rvNotiMember.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false only when the list cannot scroll further down,
                // so this block runs only at the bottom.
                if (!recyclerView.canScrollVertically(1)
                    && !isLoadMoreEnd) {
                    val itemLastIndex = recyclerView.layoutManager!!.itemCount
                    // onScrolled fires many times at the bottom, and comparing the item count with
                    // offset requests each page only once. Example: with limit 10 and 10 items
                    // shown, offset becomes 10 and page 10..19 is requested; with only 6 items,
                    // offset becomes 6 but 6 < 10, so nothing is asked.
                    if (itemLastIndex != offset) {
                        offset = itemLastIndex
                        if (offset >= limit) {
                            setViewVisible(pgLoadMore, true)
                            getNoticeAPI(false)
                        }
                    }
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    /**
     * Hides the paging spinner that the scroll listener showed, then adds the new page to the end
     * of the current list.
     */
    private fun setAdapterLoadMore() {
        setViewVisible(pgLoadMore, false)
        if (modelAPI.isNotEmpty()) {
            modelList.addAll(modelAPI)
            adapter.setItem(this, modelList)
        }
    }

    private fun setClearDefaultPaging() {
        try {
            // The try covers the case where no page has loaded yet and the lateinit list is still
            // unset.
            modelList.clear()
        } catch (e: Exception) { }
        offset = 0
        isLoadMoreEnd = false
    }


    /* =================================== Broadcast Message =================================== */
    private val mMessageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            swipeRefresh.isRefreshing = true
            setClearDefaultPaging()
            getNoticeAPI(false)
        }
    }

    override fun onPause() {
        super.onPause()
        // Unregistering here, together with registering in onResume, means broadcasts only reload
        // the list while the activity is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver)
    }

    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, IntentFilter("noti_new"))
    }

}
