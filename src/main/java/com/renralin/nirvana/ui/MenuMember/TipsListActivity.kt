/*
 * Shows a paged, pull-to-refresh list of tips for one category named in the launching intent,
 * filtered by a subcategory spinner and a keyword search box. Every load goes through getDataAPI,
 * which sends category, subcategory, keyword, offset and limit to the "gettipsdetail" call; the
 * reply arrives through onSuccessResult or onErrorResult. A fresh load must follow
 * setClearDefaultPaging, because a reply with offset 0 rebuilds the adapter while any other offset
 * appends. Scrolling to the bottom moves offset to the current item count and fetches the next
 * page with the last keyword. Tapping a card opens WebViewHtmlActivity with the card's fields.
 */
package com.renralin.nirvana.ui.MenuMember

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.network.APICode
import com.renralin.nirvana.network.RetrofitClient
import com.renralin.nirvana.ui.MenuMember.adapter.TipsListAdapter
import com.renralin.nirvana.ui.MenuMember.model.BlogDetail
import com.renralin.nirvana.ui.MenuMember.model.CMBlogDetail
import com.renralin.nirvana.ui.MenuMember.model.TipsSubCate
import com.renralin.nirvana.ui.MenuMerge.WebViewHtmlActivity
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.google.gson.Gson
import com.google.gson.JsonElement

import org.json.JSONObject

class TipsListActivity : BaseActivity(), TipsListAdapter.OnClickCardListener, CommonResponseListener {

    private var context: TipsListActivity? = null
    private lateinit var retrofitClient: RetrofitClient
    private lateinit var dataSubCate: List<TipsSubCate>
    /**
     * Spinner labels: index 0 is the "choose category" prompt, then one entry per subcategory in
     * dataSubCate order, so spinner position n maps to dataSubCate[n - 1].
     */
    private var spinSubCate: ArrayList<String> = ArrayList()
    private var tipsCateId: String = ""
    private var tipsSubCateId: String = ""
    private lateinit var adapter: TipsListAdapter
    private lateinit var modelTips: List<BlogDetail>
    private lateinit var modelTipsS: List<BlogDetail>
    private lateinit var modelAPI: List<BlogDetail>
    /**
     * Offset of the page last requested; it equals the item count already shown when a next page
     * is requested.
     */
    private var offset: Int = 0
    private var limit: Int = 20
    /**
     * Set once a page returns fewer or more than limit items; it stops the scroll listener from
     * asking for more until setClearDefaultPaging resets it.
     */
    private var isLoadMoreEnd: Boolean = false
    private var isSearch = false
    /**
     * Keyword of the last request, reused by paging so that later pages keep the same search.
     */
    private var keyword = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tips_list)
        setStatusBarColor(
            ContextCompat.getColor(this@TipsListActivity, R.color.gray),
            this@TipsListActivity.window!!
        )

        setMenuNameFromID(8, findViewById(R.id.tvHeadTitle) as TextView)

        modelTipsS = listOf()

        setView()
        setClick()
        setPagingRecyclerView()
    }

    private fun setView() {
        context = this@TipsListActivity
        // Finds the entry whose tips_cate_id matches the intent's tipsCateId and builds the
        // spinner from its subcategories; with no match, no spinner adapter is set.
        intent.extras!!.getBundle("data")?.let { bundle ->
            tipsCateId = bundle.getString("tipsCateId")!!

            val dataModel = getDataTipsCategory()

            for (i in 0 until dataModel!!.size) {
                if (dataModel[i].tips_cate_id == tipsCateId) {
                    dataSubCate = dataModel[i].tips_subcate

                    spinSubCate.add(
                        getString(
                            R.string.choose_category
                        )
                    )
                    for (j in 0 until dataSubCate.size) {
                        spinSubCate.add(dataSubCate[j].tips_subcate_name)
                    }

                    setSpinnerSubCate()
                }
            }
        }

    }

    private fun setSpinnerSubCate() {
        val spinner: Spinner = findViewById(R.id.spinner)

        val adapterSpinner = ArrayAdapter(
            context!!,
            android.R.layout.simple_spinner_item, spinSubCate
        )

        adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.adapter = adapterSpinner

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Attaching the adapter makes Android report the initial selection at position 0,
            // which triggers the first load of the whole category. Both branches reset paging and
            // clear tipsSubCateId first; the non-zero branch then sets it again. For example,
            // position 3 selects dataSubCate[2].
            override fun onItemSelected(adapterView: AdapterView<*>?, p1: View?, spinnerId: Int, id: Long) {
                if (spinnerId != 0) {
                    setClearDefaultPaging(true)
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
                    findViewById<EditText>(R.id.edtSearch).setText("")
                    tipsSubCateId = dataSubCate[spinnerId - 1].tips_subcate_id
                    getDataAPI("")
                } else {
                    setClearDefaultPaging(true)
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
                    getDataAPI("")
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
            }
        }
    }

    private fun setClick() {
        findViewById<ImageView>(R.id.btnHeadBack).setOnClickListener {
            this@TipsListActivity.onBackPressed()
        }

        findViewById<ImageView>(R.id.btnTipsSearch).setOnClickListener {
            getDataAPISearch()
        }

        findViewById<EditText>(R.id.edtSearch).setOnEditorActionListener { textView, i, _ ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                getDataAPISearch()
                return@setOnEditorActionListener true
            }
            false
        }

        // At position 0 the list reloads here. Otherwise, moving the spinner to 0 fires
        // onItemSelected, which clears the subcategory and does the reload itself.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            setClearDefaultPaging(true)
            if (findViewById<Spinner>(R.id.spinner).selectedItemPosition == 0) {
                findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
                getDataAPI("")
            } else {
                findViewById<Spinner>(R.id.spinner).setSelection(0)
            }
        }
    }

    /**
     * Paging is reset, but the subcategory filter is kept. With blank or whitespace-only text
     * nothing is requested, though offset and the list are still reset.
     */
    private fun getDataAPISearch() {
        setClearDefaultPaging(false)
        val edt = findViewById<EditText>(R.id.edtSearch)
        val text: String = edt.text.trim().toString()
        if (text.length > 0) {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
            getDataAPI(text)
        }
    }

    /**
     * tipsContent goes out under the key "htmlContent", and the header text of this screen goes
     * along as headTitle for the detail page.
     */
    override fun onClickCard(tipsId: String, tipsTitle: String, tipsDate: String, tipsContent: String, tipsImg: String, tipsType: String, tipsLink: String) {
        val bundle = Bundle()
        bundle.putString("tipsId", tipsId)
        bundle.putString("tipsTitle", tipsTitle)
        bundle.putString("tipsDate", tipsDate)
        bundle.putString("tipsImg", tipsImg)
        bundle.putString("headTitle", findViewById<TextView>(R.id.tvHeadTitle).text.toString())
        bundle.putString("htmlContent", tipsContent)
        bundle.putString("tipsType", tipsType)
        bundle.putString("tipsLink", tipsLink)

        this@TipsListActivity.openActivityWithBundle(WebViewHtmlActivity::class.java, bundle)

    }

    private fun getDataAPI(keyword: String?) {
        val reqObj = JSONObject()
        reqObj.put("keyword", keyword)
        reqObj.put("cateid", tipsCateId)
        reqObj.put("subcateid", tipsSubCateId)
        reqObj.put("offset", offset)
        reqObj.put("limit", limit)

        // keyword is dereferenced here, so callers must pass a non-null string; paging passes the
        // stored keyword back in.
        isSearch = keyword!!.isNotEmpty()
        this.keyword = keyword

        // A new client is made per request and this activity is passed as the listener, so each
        // reply comes back to onSuccessResult or onErrorResult.
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(
            context!!,
            this@TipsListActivity,
            reqObj,
            APICode.URL,
            "gettipsdetail",
            false,
            false
        )
    }

    override fun onSuccessResult(result: JsonElement, apiCode: String) {
        if (findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing) {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        }

        val response = Gson().fromJson(result, CMBlogDetail::class.java)
        this@TipsListActivity.hideKeyboard()
        findViewById<EditText>(R.id.edtSearch).clearFocus()
        // The search box is emptied after every successful response. Paging repeats the last
        // request's keyword; refresh and the spinner go out without one.
        findViewById<EditText>(R.id.edtSearch).setText("")

        modelAPI = response.data
        // Only a page of exactly limit items keeps paging open: with limit 20, pages of 20, 20 and
        // then 7 end paging after the third.
        if (modelAPI.size != limit) {
            isLoadMoreEnd = true
        }

        // Offset 0 means a fresh load. It builds a new adapter and layout manager, so any earlier
        // rows are dropped. An empty first page shows blockNoData instead of the list.
        if (offset == 0) {
            adapter = TipsListAdapter()
            findViewById<RecyclerView>(R.id.rvListTips).adapter = adapter
            findViewById<RecyclerView>(R.id.rvListTips).layoutManager =
                LinearLayoutManager(this@TipsListActivity)
            adapter.setOnClickCardListener(this@TipsListActivity)
            if (modelAPI.isNotEmpty()) {
                modelTips = modelAPI
                adapter.setItem(modelAPI, tipsCateId)
                setViewShow(
                    findViewById<RecyclerView>(R.id.rvListTips),
                    findViewById<LinearLayout>(R.id.blockNoData)
                )
            } else {
                setViewShow(
                    findViewById<LinearLayout>(R.id.blockNoData),
                    findViewById<RecyclerView>(R.id.rvListTips)
                )
            }
        } else {
            // Exceptions from appending are swallowed, so a failed append leaves the list as it
            // was.
            try {
                setAdapterLoadMore()
            } catch (e: Exception) {
            }
        }

    }

    override fun onErrorResult(errorMsg: String, apiCode: String) {
        if (findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing) {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        }
        // A failed next page goes back a page, so the next scroll to the bottom asks for it again.
        if (hideFailedLoadMore(findViewById<ProgressBar>(R.id.pgLoadMore))) offset -= limit
    }

    /**
     * When the list can no longer scroll down, its item count becomes the next offset. For
     * example, 20 rows shown with offset 0 give offset 20, and page two is requested.
     */
    private fun setPagingRecyclerView() {
        findViewById<RecyclerView>(R.id.rvListTips).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!recyclerView.canScrollVertically(1) && !isLoadMoreEnd) {
                    val newOffset =
                        recyclerView.layoutManager!!.itemCount

                    // A bottom reached with the same item count as the last request is ignored, so
                    // repeated scroll events send one request per page.
                    if (newOffset != offset) {
                        // check new offset != old offset to make sure load more will do next one time
                        offset = newOffset
                        // Below limit rows, a next page is never asked for, since the first page
                        // was already short.
                        if (offset >= limit) {
                            setViewVisible(findViewById<ProgressBar>(R.id.pgLoadMore), true)
                            getDataAPI(keyword)
                        }
                    }
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    /**
     * Hides the load-more spinner and appends the new page onto modelTips, then hands the whole
     * list back to the adapter. An empty page only hides the spinner.
     */
    private fun setAdapterLoadMore() {
        setViewVisible(findViewById<ProgressBar>(R.id.pgLoadMore), false)

        if (modelAPI.isNotEmpty()) {
            (modelTips as MutableList<BlogDetail>).addAll(modelAPI)
            adapter.setItem(modelTips, tipsCateId)
        }

    }

    /**
     * Clearing modelTips throws when it was never set or cannot be cleared, and that exception is
     * swallowed.
     */
    private fun setClearDefaultPaging(isClearSubCate: Boolean) {
        // modelTips is set only by a non-empty first page; the counters are reset either way.
        try {
            (modelTips as MutableList<BlogDetail>).clear()
        } catch (e: Exception) {
        }
        offset = 0
        isLoadMoreEnd = false
        // The spinner paths and refresh pass true to drop the subcategory filter; search passes
        // false to keep it.
        if (isClearSubCate) {
            tipsSubCateId = ""
        }
    }

}
