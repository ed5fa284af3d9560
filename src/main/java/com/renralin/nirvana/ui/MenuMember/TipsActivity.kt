/*
 * Shows tips categories in a list, and a tapped category opens TipsListActivity with its id.
 * onCreate must call setView before getDataAPI, because setView creates the adapter and sets
 * isShowLoading, which the request passes as its loading flag. The "gettipscategory" reply is
 * saved to shared preferences, then read back through getDataTipsCategory to fill the adapter and
 * choose between the list and blockNoData.
 */
package com.renralin.nirvana.ui.MenuMember

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.network.APICode
import com.renralin.nirvana.network.RetrofitClient
import com.renralin.nirvana.ui.MenuMember.adapter.TipsAdapter
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.google.gson.JsonElement

import org.json.JSONObject

class TipsActivity : BaseActivity(), TipsAdapter.OnClickCardListener, CommonResponseListener {

    private lateinit var adapter : TipsAdapter
    private lateinit var retrofitClient : RetrofitClient
    /**
     * Set true in setView before the first request, so the category request shows its loading
     * indicator.
     */
    private var isShowLoading:Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_tips)
        setStatusBarColor(ContextCompat.getColor(this, R.color.gray),window)

        setMenuNameFromID(8, findViewById<TextView>(R.id.tvHeadTitle))

        setView()
        setClick()
        getDataAPI()
    }

    private fun setView(){
        adapter = TipsAdapter()
        findViewById<RecyclerView>(R.id.rvHomeTips).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvHomeTips).adapter = adapter
        adapter.setOnClickCardListener(this)
        isShowLoading = true
    }

    private fun setClick(){
        findViewById<ImageView>(R.id.btnHeadBack).setOnClickListener {
            onBackPressed()
        }
    }

    override fun onClickCard(id: String) {
        val bundle = Bundle()
        // TipsListActivity receives the category under the key "tipsCateId".
        bundle.putString("tipsCateId",id)
        openActivityWithBundle(TipsListActivity::class.java,bundle)
    }

    private fun getDataAPI(){
        retrofitClient = RetrofitClient().newInstance()
        // The category request sends an empty JSON body.
        retrofitClient.setNetworkCall(this, this, JSONObject(),APICode.URL,"gettipscategory",false,isShowLoading)
    }

    override fun onSuccessResult(obj: JsonElement, apiCode: String) {
        // The reply must be stored before getDataTipsCategory reads it; its !! throws if that read
        // gives null.
        setSharePreMember(this, "gettipscategory",obj.toString())
        adapter.setItem(getDataTipsCategory()!!)

        // The argument order of setViewShow decides the outcome: the list goes first when there
        // are categories, blockNoData first when there are none.
        if(getDataTipsCategory()!!.isNotEmpty()){
            adapter.setItem(getDataTipsCategory()!!)
            setViewShow(findViewById<RecyclerView>(R.id.rvHomeTips),findViewById<LinearLayout>(R.id.blockNoData))
        }else{
            setViewShow(findViewById<LinearLayout>(R.id.blockNoData),findViewById<RecyclerView>(R.id.rvHomeTips))
        }
    }

    override fun onErrorResult(msg: String, apiCode: String) {

    }


}
