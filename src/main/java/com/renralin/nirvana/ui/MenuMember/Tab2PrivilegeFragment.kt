/*
 * Shows a paged list of event entries fetched by offset and limit, and opens a web view page when
 * a card is tapped. Once the view exists, the first page is requested and a scroll listener is
 * attached. Replies come back through the response listener methods. A reply at offset zero
 * replaces the list; later replies are appended to the rows kept in modelList. The offset,
 * isLoadMoreEnd and modelList fields are shared between the scroll listener and the reply handler.
 */
package com.renralin.nirvana.ui.MenuMember

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.os.bundleOf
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

class Tab2PrivilegeFragment : Fragment(), BlogListAdapter.OnClickCardListener, CommonResponseListener{


    /**
     * Row count at which the next request starts; zero marks a first-page request.
     */
    private var offset = 0
    private var limit = 20
    /**
     * Set once a page comes back shorter or longer than limit; after that, scrolling makes no more
     * requests.
     */
    private var isLoadMoreEnd = false
    private lateinit var modelAPI : List<BlogDetail>
    private lateinit var modelList : MutableList<BlogDetail>
    private lateinit var baseActivity: BaseActivity
    private lateinit var retrofitClient : RetrofitClient

    private lateinit var adapter : BlogListAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_privilege_tab2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        baseActivity = activity as BaseActivity

        setView()
    }

    private fun setView(){
        adapter = BlogListAdapter()
        requireView().findViewById<RecyclerView>(R.id.rvTabEvent).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvTabEvent).adapter = adapter
        adapter.setOnClickCardListener(this)

        getDataAPI(true)
        setPagingRecyclerView()
    }

    /**
     * Packs the tapped card's fields under fixed keys; the card content goes under the key
     * "htmlContent".
     */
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
        val bundle = bundleOf(
            "tipsId" to tipsId,
            "tipsTitle" to tipsTitle,
            "tipsDate" to tipsDate,
            "tipsImg" to tipsImg,
            "headTitle" to getString(R.string.menu_event),
            "isFromPage" to "event",
            "htmlContent" to tipsContent,
            "tipsType" to tipsType,
            "tipsLink" to tipsLink,
            "blogRegister" to blogRegister,
        )
        (activity as BaseActivity).openActivityWithBundle(WebViewHtmlActivity::class.java, bundle)
    }

    /**
     * Makes a new client for each request, with this fragment as the listener. The first load
     * passes true, and later pages pass false and show their own pgLoadMore spinner instead.
     */
    private fun getDataAPI(isLoading: Boolean){
        val jsonBody = JSONObject()
        jsonBody.put("offset", offset)
        jsonBody.put("limit", limit)

        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(requireActivity(), this, jsonBody, APICode.URL, "geteventdetail", false, isLoading)
    }

    override fun onSuccessResult(obj: JsonElement, apiCode: String) {
        val modelMap = Gson().fromJson(obj, CMBlogDetail::class.java)
        modelAPI = modelMap.data

        // For example, with limit 20 a page of 13 rows ends paging.
        if(modelAPI.size != limit)
            isLoadMoreEnd = true

        // The first page decides between showing the list and the no-data block, by swapping the
        // order of the two views passed in.
        if(offset==0){
            if(modelAPI.isNotEmpty()){
                // Keeps its own mutable copy, which later pages are added to.
                modelList = modelAPI.toMutableList()
                adapter.setItem(modelAPI)
                baseActivity.setViewShow(requireView().findViewById<RecyclerView>(R.id.rvTabEvent), requireView().findViewById<LinearLayout>(R.id.blockNoData))
            }
            else{
                baseActivity.setViewShow(requireView().findViewById<LinearLayout>(R.id.blockNoData), requireView().findViewById<RecyclerView>(R.id.rvTabEvent))
            }
        }
        else{ //on Load More Scroll
            try {
                setAdapterLoadMore()
            }catch (_:Exception){}
        }
    }

    private fun setPagingRecyclerView(){
        requireView().findViewById<RecyclerView>(R.id.rvTabEvent).addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if(!recyclerView.canScrollVertically(1) && !isLoadMoreEnd) {
                    // The loaded row count becomes the next offset. For example, 20 rows shown at
                    // offset 0 gives offset 20, and since 20 >= limit the next page is requested.
                    val offsetRv = recyclerView.layoutManager!!.itemCount

                    // Repeated scroll callbacks at the bottom with an unchanged row count send no
                    // duplicate request.
                    if (offsetRv != offset) {
                        offset = offsetRv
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

    /**
     * Hides the load-more spinner even for an empty page, then hands the adapter the whole
     * accumulated list rather than only the new rows.
     */
    private fun setAdapterLoadMore(){
        baseActivity.setViewVisible(requireView().findViewById(R.id.pgLoadMore),false)
        if(modelAPI.isNotEmpty()) {
            modelList.addAll(modelAPI)

            adapter.setItem(modelList)
        }
    }

    /**
     * Returns paging to its starting state, so the next reply takes the first-page branch.
     */
    private fun setClearDefaultPaging(){
        try {
            modelList.clear()
        } catch (_ :Exception){}

        offset = 0
        isLoadMoreEnd = false
    }

    override fun onErrorResult(msg: String, apiCode: String) {
        // A failed next page goes back a page, so the next scroll to the bottom asks for it again.
        if (baseActivity.hideFailedLoadMore(requireView().findViewById(R.id.pgLoadMore))) offset -= limit
    }


}
