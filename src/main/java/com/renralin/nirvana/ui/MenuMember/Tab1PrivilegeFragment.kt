/*
 * Shows a paged list of "mgm" blog entries in a RecyclerView, fetched twenty at a time through
 * RetrofitClient, and opens WebViewHtmlActivity when a card is tapped. onViewCreated builds the
 * adapter, requests the first page, then adds a scroll listener that asks for the next page once
 * the list reaches its bottom. Responses arrive in onSuccessResult: the first page (offset 0)
 * replaces the list, while later pages are appended. The scroll listener and the response
 * callbacks share offset, limit and isLoadMoreEnd.
 */
package com.renralin.nirvana.ui.MenuMember

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.network.APICode
import com.renralin.nirvana.network.RetrofitClient
import com.renralin.nirvana.ui.MenuMember.adapter.BlogListAdapter
import com.renralin.nirvana.ui.MenuMember.model.BlogDetail
import com.renralin.nirvana.ui.MenuMember.model.CMBlogDetail
import com.renralin.nirvana.ui.MenuMerge.WebViewHtmlActivity
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.google.gson.Gson
import com.google.gson.JsonElement

import org.json.JSONObject

class Tab1PrivilegeFragment : Fragment(), BlogListAdapter.OnClickCardListener,
    CommonResponseListener {

    private lateinit var baseActivity: BaseActivity
    private lateinit var retrofitClient: RetrofitClient
    private lateinit var adapter: BlogListAdapter
    /**
     * modelAPI holds the latest page; on the first page modelList becomes that same list object,
     * and later pages are added to it.
     */
    private lateinit var modelAPI: MutableList<BlogDetail>
    private lateinit var modelList: MutableList<BlogDetail>
    /**
     * Count of items already loaded, sent as the request offset; the scroll listener sets it from
     * the layout manager's item count.
     */
    private var offset = 0
    private var limit = 20
    /**
     * Set once a page comes back short, which stops the scroll listener from asking for more.
     */
    private var isLoadMoreEnd: Boolean = false


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_privilege_tab1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        baseActivity = activity as BaseActivity
        setView()
    }


    private fun setView() {
        adapter = BlogListAdapter()
        requireView().findViewById<RecyclerView>(R.id.rvTabEvent).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvTabEvent).adapter = adapter
        adapter.setOnClickCardListener(this)

        getDataAPI(true)
        setPagingRecyclerView()
    }

    /**
     * blogRegister is not passed on; tipsContent travels as htmlContent, under a fixed header
     * title.
     */
    override fun onClickCard(
        tipsId: String, tipsTitle: String, tipsDate: String, tipsContent: String,
        tipsImg: String, tipsType: String, tipsLink: String, blogRegister: String
    ) {
        val bundle = Bundle()
        bundle.putString("tipsId", tipsId)
        bundle.putString("tipsTitle", tipsTitle)
        bundle.putString("tipsDate", tipsDate)
        bundle.putString("tipsImg", tipsImg)
        bundle.putString("headTitle", "Member Get Member")
        bundle.putString("htmlContent", tipsContent)
        bundle.putString("tipsType", tipsType)
        bundle.putString("tipsLink", tipsLink)
        baseActivity.openActivityWithBundle(WebViewHtmlActivity::class.java, bundle)
    }


    /**
     * The loading flag is true only for the first page; later pages show pgLoadMore instead. Each
     * request posts title "mgm", offset and limit to "getblogdetail".
     */
    private fun getDataAPI(loading: Boolean) {
        val jsObjRequest = JSONObject()
        jsObjRequest.put("title", "mgm")
        jsObjRequest.put("offset", offset)
        jsObjRequest.put("limit", limit)
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(
            requireActivity(),
            this,
            jsObjRequest,
            APICode.URL,
            "getblogdetail",
            false,
            loading
        )
    }

    override fun onSuccessResult(obj: JsonElement, apiCode: String) {
        var res: CMBlogDetail = Gson().fromJson(obj, CMBlogDetail::class.java)
        modelAPI = res.data

        // A short page means nothing is left, e.g. with limit 20 a page of 12 items ends paging.
        if (modelAPI.size != limit) {
            isLoadMoreEnd = true
        }

        if (offset == 0) {
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvTabEvent)
            val blockNoData = requireView().findViewById<LinearLayout>(R.id.blockNoData)

            if (modelAPI.isNotEmpty()) {
                modelList = modelAPI
                baseActivity.setSharePreMember(requireActivity(), "mgm", obj.toString())
                // The adapter gets the list read back from getListBlogDetail("mgm") after the raw
                // response is stored under that key, not modelAPI itself.
                adapter.setItem(baseActivity.getListBlogDetail("mgm"))
                baseActivity.setViewShow(recyclerView,blockNoData)
            } else {
                // An empty first page stores an empty string and shows blockNoData in place of the
                // list.
                baseActivity.setSharePreMember(requireActivity(), "mgm", "")
                baseActivity.setViewShow(blockNoData,recyclerView)
            }
        } else {
            try {
                setAdapterLoadMore()
            } catch (_: Exception) {
            }
        }
    }

    override fun onErrorResult(msg: String, apiCode: String) {
        // A failed next page goes back a page, so the next scroll to the bottom asks for it again.
        if (baseActivity.hideFailedLoadMore(requireView().findViewById(R.id.pgLoadMore))) offset -= limit
    }

    private fun setPagingRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rvTabEvent).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false only when the list cannot move further down.
                if (!recyclerView.canScrollVertically(1) && !isLoadMoreEnd) {
                    // onScrolled fires many times at the bottom; a request goes out only when the
                    // item count differs from offset. With 20 items and offset 0, offset becomes
                    // 20 and offset 20 is requested, and later events skip until more items
                    // arrive.
                    if (recyclerView.layoutManager?.itemCount != offset) {
                        offset = recyclerView.layoutManager!!.itemCount
                        // Below one full page no next page is fetched, though offset still takes
                        // the item count.
                        if (offset >= limit) {
                            baseActivity.setViewVisible(requireView().findViewById(R.id.pgLoadMore), true)
                            getDataAPI(false)
                        }
                    }
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    // on load more add item in list
    private fun setAdapterLoadMore() {
        baseActivity.setViewVisible(requireView().findViewById<ProgressBar>(R.id.pgLoadMore), false)

        if (modelAPI.isNotEmpty()) {
            // Appends to the shared list and hands the whole list back to the adapter.
            modelList.addAll(modelAPI)

            adapter.setItem(modelList)
        }
    }

    /**
     * Resets paging so the next response is treated as a first page.
     */
    private fun setClearDefaultPaging() {
        try {
            modelList.clear()
        } catch (_: Exception) {}

        offset = 0
        isLoadMoreEnd = false
    }
}
