/*
 * Shows news blog entries in a paged list and opens a tapped entry in WebViewHtmlActivity.
 * onViewCreated builds the adapter and asks for the first page at offset 0, and every reply comes
 * back through onSuccessResult. For the first page, the reply is stored under "news" in shared
 * preferences and the list is drawn from that stored copy. Later pages are appended to modelList.
 * The scroll listener and the reply callback share offset, isLoadMoreEnd, modelAPI and modelList,
 * so a request reads offset as the scroll listener last set it.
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

class TabNewsFragment : Fragment(), BlogListAdapter.OnClickCardListener, CommonResponseListener {
    private lateinit var adapter : BlogListAdapter
    private lateinit var retrofitClient : RetrofitClient
    private lateinit var baseActivity : BaseActivity
    /**
     * Number of items already in the list, sent as the request offset; 0 marks the first page.
     */
    private var offset: Int = 0
    private var limit: Int = Configs.PagingLimitBlog
    /**
     * Set once a page comes back shorter than limit, after which scrolling to the bottom asks for
     * nothing more; only setClearDefaultPaging sets it back to false.
     */
    private var isLoadMoreEnd: Boolean = false
    /**
     * The page from the latest reply, read again by setAdapterLoadMore.
     */
    private lateinit var modelAPI: List<BlogDetail>
    /**
     * All pages loaded so far; assigned only when a non-empty first page arrives.
     */
    private lateinit var modelList: MutableList<BlogDetail>
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_news_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host must be a BaseActivity, or this cast throws.
        baseActivity = activity as BaseActivity
        setView()
    }

    private fun setView(){
        adapter = BlogListAdapter()
        requireView().findViewById<RecyclerView>(R.id.rvTabEvent).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvTabEvent).adapter = adapter
        adapter.setOnClickCardListener(this)
        // The first request passes true to show the loading indicator; paging passes false and
        // shows pgLoadMore instead.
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
        blogRegister: String
    ) {
        val bundle = Bundle()
        bundle.putString("tipsId",tipsId)
        bundle.putString("tipsTitle",tipsTitle)
        bundle.putString("tipsDate",tipsDate)
        bundle.putString("tipsImg",tipsImg)
        bundle.putString("headTitle", getString(R.string.menu_news))
        bundle.putString("htmlContent", tipsContent)
        bundle.putString("tipsType", tipsType)
        bundle.putString("tipsLink", tipsLink)
        (activity as BaseActivity).openActivityWithBundle(WebViewHtmlActivity::class.java,bundle)
    }

    private fun getDataAPI(isLoading : Boolean){
        // Members call "getblogdetail"; any other user type calls the guest endpoint.
        val apiName = if((activity as BaseActivity).isUserType(requireActivity()) == "member"){
            "getblogdetail"
        }else{//Guest
            "getGuestblogdetail"
        }
        // Example: with a limit of 10 and 10 items shown, the body carries title "news", offset 10
        // and limit 10.
        val jsonParams = JSONObject()
        jsonParams.put("title","news")
        jsonParams.put("offset",offset)
        jsonParams.put("limit",limit)

        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(activity!!, this, jsonParams,APICode.URL,apiName,false,isLoading)
    }

    override fun onSuccessResult(obj: JsonElement, apiCode: String) {
        modelAPI = Gson().fromJson(obj,CMBlogDetail::class.java).data
        // Example: with a limit of 10, a 7-item page ends paging; a full 10-item page keeps it
        // going until a shorter or empty page arrives.
        if (modelAPI.size!=limit){
            isLoadMoreEnd = true
        }
        if (offset==0){//set first time data
            if (modelAPI.isNotEmpty()){
                modelList = modelAPI as MutableList<BlogDetail>
                // The adapter is filled from what getListBlogDetail reads back, so the shown list
                // matches the stored copy.
                baseActivity.setSharePreMember(activity!!, "news",obj.toString())
                adapter.setItem(baseActivity.getListBlogDetail("news"))
                baseActivity.setViewShow(requireView().findViewById<RecyclerView>(R.id.rvTabEvent),requireView().findViewById<LinearLayout>(R.id.blockNoData))
            }else{//Null List
                // An empty first page clears the stored copy and shows blockNoData in place of the
                // list.
                baseActivity.setSharePreMember(activity!!, "news","")
                baseActivity.setViewShow(requireView().findViewById<LinearLayout>(R.id.blockNoData),requireView().findViewById<RecyclerView>(R.id.rvTabEvent))
            }
        }else{//Paging when scroll end
            // Any exception while appending a later page is swallowed, so that page is dropped
            // without notice.
            try{
                setAdapterLoadMore()
            }catch (e:Exception){}
        }
    }

    private fun setPagingRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rvTabEvent).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false only when the list cannot scroll further down,
                // that is, at the bottom.
                if (!recyclerView.canScrollVertically(1) && !isLoadMoreEnd){
                    val newItemCount: Int = recyclerView.layoutManager!!.itemCount
                    // Repeated onScrolled calls at the bottom with no new items see the same
                    // count, so the same page is not asked for twice.
                    if (newItemCount != offset){
                        offset = newItemCount
                        // Example: with a limit of 10, 10 items set offset to 10 and fetch the
                        // next page; 6 items never fetch.
                        if (offset >= limit) {
                            baseActivity.setViewVisible(
                                requireView().findViewById<ProgressBar>(R.id.pgLoadMore),true)
                            getDataAPI(false)
                        }
                    }
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    private fun setAdapterLoadMore() {
        // pgLoadMore is hidden even when the page is empty.
        baseActivity.setViewVisible(requireView().findViewById<ProgressBar>(R.id.pgLoadMore),false)
        if (modelAPI.isNotEmpty()){
            modelList.addAll(modelAPI)
            adapter.setItem(modelList)
        }
    }

    private fun setClearDefaultPaging() {
        try {
            // The try also covers modelList never having been assigned, since reading an unset
            // lateinit throws.
            modelList.clear()
        }catch (e:Exception){}
        offset = 0
        isLoadMoreEnd = false
    }

    /**
     * Whether offset is stepped back depends only on what hideFailedLoadMore returns; when it
     * returns false, the paging state stays as it was.
     */
    override fun onErrorResult(msg: String, apiCode: String) {
        // A failed next page goes back a page, so the next scroll to the bottom asks for it again.
        if (baseActivity.hideFailedLoadMore(requireView().findViewById(R.id.pgLoadMore))) offset -= limit
    }

}
