/*
 * Shows blog entries in a RecyclerView and fetches them from the network one page at a time, with
 * Configs.PagingLimitBlog entries per page. setView wires up the adapter and the scroll listener,
 * then asks for the first page. Each response arrives in onSuccessResult. The first page replaces
 * the list and is stored through setSharePreMember under "blog"; later pages are appended. The
 * scroll listener moves offset to the current item count and requests more until isLoadMoreEnd is
 * set. Tapping a card opens WebViewHtmlActivity with that entry's fields.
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
import com.renralin.nirvana.utils.Configs
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.google.gson.Gson
import com.google.gson.JsonElement

import org.json.JSONObject

class TabBlogFragment : Fragment(), BlogListAdapter.OnClickCardListener,
    CommonResponseListener {

    private lateinit var baseActivity: BaseActivity
    private lateinit var adapter: BlogListAdapter
    private lateinit var retrofitClient: RetrofitClient
    /**
     * Sent as the request offset. Set to the adapter's item count when the list bottom is reached,
     * and reduced by limit after a failed next page.
     */
    private var offset: Int = 0
    private var limit: Int = Configs.PagingLimitBlog
    /**
     * Once true, the scroll listener sends no more requests. Only setClearDefaultPaging sets it
     * back to false.
     */
    private var isLoadMoreEnd: Boolean = false
    /**
     * The last parsed page. The first page becomes modelList itself, and later pages are appended
     * to modelList.
     */
    private lateinit var modelAPI: MutableList<BlogDetail>
    private lateinit var modelList: MutableList<BlogDetail>


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_blog_tab, container, false)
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

    override fun onClickCard(
        tipsId: String,
        tipsTitle: String,
        tipsDate: String,
        tipsContent: String,
        tipsImg: String,
        tipsType: String,
        tipsLink: String,
        blogRegister: String,
    ) {
        val bundle = Bundle()
        bundle.putString("tipsId", tipsId)
        bundle.putString("tipsTitle", tipsTitle)
        bundle.putString("tipsDate", tipsDate)
        bundle.putString("tipsImg", tipsImg)
        bundle.putString("headTitle", this.getString(R.string.menu_blog))
        bundle.putString("htmlContent", tipsContent)
        bundle.putString("tipsType", tipsType)
        bundle.putString("tipsLink", tipsLink)
        (activity as BaseActivity).openActivityWithBundle(WebViewHtmlActivity::class.java, bundle)
    }

    private fun getDataAPI(isLoading: Boolean) {
        val userType = activity as BaseActivity
        // Members and guests are sent to different endpoint labels. activity!! throws if the
        // fragment is no longer attached.
        val userLabel: String = if (userType.isUserType(activity!!) == "member") "getblogdetail" else "getGuestblogdetail"

        val jsonObject = JSONObject()
        jsonObject.put("title", "blog")
        jsonObject.put("offset", offset)
        jsonObject.put("limit", limit)

        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(
            activity!!,
            this as CommonResponseListener,
            jsonObject,
            APICode.URL,
            userLabel,
            false,
            isLoading,
        )

    }

    override fun onSuccessResult(obj: JsonElement, apiCode: String) {
        val gson = Gson()
        // The whole response is mapped to CMBlogDetail, and only its data list is kept.
        modelAPI = gson.fromJson(obj, CMBlogDetail::class.java).data
        // A short page means there is nothing more to load
        if (modelAPI.size != limit) {
            // With limit 10, a page of 7 ends paging. A page of exactly 10 leaves it open, so one
            // more request is made, and it may return nothing.
            isLoadMoreEnd = true
        }
        if (offset == 0) {
            if (modelAPI.isNotEmpty()) {
                modelList = modelAPI
                baseActivity.setSharePreMember(activity!!, "blog", obj.toString())
                // The adapter is filled from getListBlogDetail("blog"), which reads back what was
                // stored just above, not from modelAPI directly.
                adapter.setItem(baseActivity.getListBlogDetail("blog"))
                baseActivity.setViewShow(requireView().findViewById<RecyclerView>(R.id.rvTabEvent), requireView().findViewById<LinearLayout>(R.id.blockNoData))
            } else {
                // An empty first page clears the stored value and shows blockNoData instead of the
                // list.
                baseActivity.setSharePreMember(activity!!, "blog", "")
                baseActivity.setViewShow(requireView().findViewById<LinearLayout>(R.id.blockNoData), requireView().findViewById<RecyclerView>(R.id.rvTabEvent))
            }
        } else {
            try {
                // Any exception while appending is ignored, so the list keeps its current items.
                setAdapterLoadMore()
            } catch (_: Exception) { }
        }
    }

    private fun setPagingRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rvTabEvent).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Request the next page once the list reaches its bottom
                if (!recyclerView.canScrollVertically(1) && !isLoadMoreEnd) {
                    val listSize: Int = recyclerView.layoutManager!!.itemCount
                    // onScrolled fires repeatedly while the list sits at the bottom. Comparing
                    // with offset stops the same page from being requested twice.
                    if (listSize != offset) {
                        offset = listSize
                        // With limit 10 and 10 items shown, offset becomes 10 and page two is
                        // requested. This also stops a request when the list holds fewer than
                        // limit items, for example none.
                        if (offset >= limit) {
                            baseActivity.setViewVisible(requireView().findViewById<ProgressBar>(R.id.pgLoadMore), true)
                            getDataAPI(false)
                        }
                    }
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    private fun setAdapterLoadMore() {
        baseActivity.setViewVisible(requireView().findViewById<ProgressBar>(R.id.pgLoadMore), false)
        if (modelAPI.isNotEmpty()) {
            // The whole accumulated list is passed back to the adapter, not just the new page.
            modelList.addAll(modelAPI)
            adapter.setItem(modelList)
        }
    }

    private fun setClearDefaultPaging() {
        try {
            // modelList is lateinit, so clear throws if no non-empty first page was ever received.
            // The try keeps the reset of offset and isLoadMoreEnd below it from being skipped.
            modelList.clear()
        } catch (_: Exception) {}
        offset = 0
        isLoadMoreEnd = false
    }

    /**
     * For example, offset 20 drops to 10. The next bottom scroll sees 20 items, sets offset back
     * to 20 and sends the request again.
     */
    override fun onErrorResult(msg: String, apiCode: String) {
        // A failed next page goes back a page, so the next scroll to the bottom asks for it again.
        if (baseActivity.hideFailedLoadMore(requireView().findViewById(R.id.pgLoadMore))) offset -= limit
    }

}
