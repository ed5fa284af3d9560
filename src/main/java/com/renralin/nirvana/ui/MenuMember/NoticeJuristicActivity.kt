/*
 * Shows a paged list of juristic notices loaded from the "getnoticejuristic" API, with
 * pull-to-refresh, scroll-to-bottom paging and a "read" call when a card is tapped. Each request
 * goes through a new RetrofitClient with this activity as listener, so every reply comes back to
 * onSuccessResult or onErrorResult, keyed by the API code string. The fields offset, limit,
 * isLoadMoreEnd and modelList hold the shared paging state. The scroll listener advances offset,
 * the first-page branch rebuilds the adapter, and setClearDefaultPaging resets everything before a
 * refresh. A local broadcast received while the screen is resumed triggers the same reset and
 * reload.
 */
package com.renralin.nirvana.ui.MenuMember

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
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
import com.renralin.nirvana.ui.MenuMember.adapter.NotiMemberAdapter
import com.renralin.nirvana.ui.MenuMember.model.CMNotification
import com.renralin.nirvana.ui.MenuMember.model.Notification
import com.renralin.nirvana.utils.Configs
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.google.gson.Gson
import com.google.gson.JsonElement

import org.json.JSONObject

class NoticeJuristicActivity : BaseActivity(), NotiMemberAdapter.OnClickCardListener, CommonResponseListener {

    private lateinit var retrofitClient: RetrofitClient
    /**
     * Item index the next page request starts from; the scroll listener sets it from the adapter's
     * item count, and a refresh resets it to 0.
     */
    private var offset: Int = 0
    private var limit: Int = Configs.PagingLimitNotice
    private lateinit var adapter: NotiMemberAdapter
    private var model: CMNotification? = null
    /**
     * modelAPI holds only the latest page from the server, while modelList gathers every page the
     * adapter shows.
     */
    private lateinit var modelAPI: MutableList<Notification>
    private lateinit var modelList: MutableList<Notification>
    /**
     * Set once a page comes back with a size other than limit, which the scroll listener takes as
     * the last page.
     */
    private var isLoadMoreEnd: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_juristic_noti)
        val mColor = ContextCompat.getColor(this, R.color.gray)
        val window = this.window
        setStatusBarColor(mColor, window)
        setView()
        setClick()
    }

    private fun setView() {
        // The `!!` throws if the activity starts without extras; the title is set only when a
        // "data" bundle is present.
        val extras = intent.extras!!
        val data = extras.getBundle("data")
        if (data != null) {
            val menuId = "${data.getString("menuId")}"
            val menuName = "${data.getString("menuName")}"
            findViewById<TextView>(R.id.tvHeadTitle).text = menuName
        }

        // Only this first load passes true as the loading flag to setNetworkCall; refresh and
        // paging pass false.
        getNoticeJuristicAPI(true)
        setPagingRecyclerView()
    }

    private fun setClick() {
        findViewById<ImageView>(R.id.btnHeadBack).setOnClickListener {
            onBackPressed()
        }

        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).apply {
            setOnRefreshListener {
                setClearDefaultPaging()
                getNoticeJuristicAPI(false)
            }
        }
    }

    override fun onBackPressed() {
        returnResultPage(this)
    }

    private fun setNoticeAdapter() {
        // A new adapter is built each time a non-empty first page arrives, so a refresh replaces
        // the list instead of appending to it.
        adapter = NotiMemberAdapter()
        findViewById<RecyclerView>(R.id.rvNotiMember).apply {
            layoutManager = LinearLayoutManager(this@NoticeJuristicActivity)
            adapter = this@NoticeJuristicActivity.adapter
        }.also {
            adapter.setOnClickCardListener(this)
        }
    }

    private fun getNoticeJuristicAPI(isLoading: Boolean = true) {
        val data = JSONObject().apply {
            put("offset", offset)
            put("limit", limit)
        }

        // Each call replaces retrofitClient with a fresh instance and passes this activity as the
        // result listener.
        retrofitClient = RetrofitClient().newInstance().apply {
            setNetworkCall(this@NoticeJuristicActivity, this@NoticeJuristicActivity, data, APICode.URL, "getnoticejuristic", false, isLoading)
        }
    }

    private fun readNoticeAPI(noticeId: String) {
        val data = JSONObject().apply {
            put("notification_id", noticeId)
        }

        retrofitClient = RetrofitClient().newInstance().apply {
            setNetworkCall(this@NoticeJuristicActivity, this@NoticeJuristicActivity, data, APICode.URL, "putnotification", false, false)
        }
    }

    /**
     * A tap sends "putnotification", whose success falls into the empty else branch, so the list
     * is not reloaded.
     */
    override fun onClickCard(notiId: String) {
        readNoticeAPI(notiId)
    }

    override fun onSuccessResult(obj: JsonElement, apiCode: String) {
        when (apiCode) {
            "getnoticejuristic" -> {
                findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                val response = Gson().fromJson(obj, CMNotification::class.java)
                modelAPI = response.data

                // With a limit of 10, a page of 10 keeps paging open, while a page of 4 or 0 marks
                // the end.
                if (modelAPI.size != limit) {
                    isLoadMoreEnd = true
                }

                // An offset of 0 means a first load or refresh: the list is rebuilt from this
                // page, or the no-data block is shown when the page is empty.
                if (offset == 0) {
                    if (modelAPI.isNotEmpty()) {
                        findViewById<LinearLayout>(R.id.blockNoData).visibility = View.GONE
                        setNoticeAdapter()
                        // modelList becomes the same list object as this page, so later pages are
                        // appended to it.
                        modelList = modelAPI
                        adapter.setItem(this@NoticeJuristicActivity, modelList)
                    } else {
                        findViewById<LinearLayout>(R.id.blockNoData).visibility = View.VISIBLE
                    }
                } else {
                    // Any exception from appending the page is swallowed, for example when adapter
                    // or modelList were never set because no non-empty first page arrived.
                    try {
                        setAdapterLoadMore()
                    } catch (e: java.lang.Exception) {
                    }
                }

            }
            else -> {}
        }
    }

    /**
     * On failure the pull-to-refresh spinner is stopped, and a failed next page can be asked again.
     */
    override fun onErrorResult(msg: String, apiCode: String) {
        if (findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing) {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        }
        // A failed next page goes back a page, so the next scroll to the bottom asks for it again.
        if (hideFailedLoadMore(findViewById<ProgressBar>(R.id.pgLoadMore))) offset -= limit
    }

    private fun setPagingRecyclerView() {
        findViewById<RecyclerView>(R.id.rvNotiMember).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false once the list cannot move further down.
                if (!recyclerView.canScrollVertically(1) && !isLoadMoreEnd) {
                    val pos = recyclerView.layoutManager!!.itemCount
                    // Comparing with offset stops repeated onScrolled calls at the bottom from
                    // requesting the same page twice. Requests start only once at least limit
                    // items are shown: with a limit of 10 and 10 items, offset goes from 0 to 10
                    // and page 10 is requested.
                    if (pos != offset) {
                        offset = pos
                        if (offset >= limit) {
                            setViewVisible(findViewById<ProgressBar>(R.id.pgLoadMore), true)
                            getNoticeJuristicAPI(false)
                        }
                    }
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    private fun setAdapterLoadMore() {
        setViewVisible(findViewById<ProgressBar>(R.id.pgLoadMore), false)
        // An empty page leaves the list unchanged; the progress bar is hidden either way.
        if (modelAPI.isNotEmpty()) {
            (modelList).addAll(modelAPI)
            adapter.setItem(this@NoticeJuristicActivity, modelList)
        }
    }

    private fun setClearDefaultPaging() {
        // modelList is lateinit and stays unset until a non-empty first page arrives, so clearing
        // it may throw; the catch lets the refresh go on.
        try {
            (modelList).clear()
        } catch (e: java.lang.Exception) {
        }

        // Resetting both fields makes the next reply take the first-page branch and turns paging
        // back on.
        offset = 0
        isLoadMoreEnd = false
    }

    /**
     * Shows the refresh spinner and reloads from the first page when a "noti_ju_new" local
     * broadcast arrives.
     */
    private val mMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
            setClearDefaultPaging()
            getNoticeJuristicAPI(false)
        }
    }

    /**
     * Registering in onResume and removing in onPause means "noti_ju_new" broadcasts are heard
     * only while the screen is in the foreground.
     */
    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver)
    }

    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(this).registerReceiver((mMessageReceiver), IntentFilter("noti_ju_new"))
    }
}
