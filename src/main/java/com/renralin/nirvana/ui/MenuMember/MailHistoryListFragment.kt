/*
 * Shows the mail and parcel entries the server returns for type "accepted" in a pull-to-refresh
 * RecyclerView. onViewCreated builds the adapter and the swipe listener. After that, every
 * onResume and every swipe sends a "postmailparcel" request through a new RetrofitClient, with
 * this fragment as the CommonResponseListener. The reply arrives in onSuccessResult, which stops
 * the spinner and then either fills the adapter or shows blockNoData; onErrorResult only stops the
 * spinner. onResume reads baseActivity and the view, so it relies on the fragment lifecycle
 * calling onViewCreated before it.
 */
package com.renralin.nirvana.ui.MenuMember

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.network.APICode
import com.renralin.nirvana.network.RetrofitClient
import com.renralin.nirvana.ui.MenuMember.adapter.MailHistoryListAdapter
import com.renralin.nirvana.ui.MenuMember.model.CMMailWaitReceive
import com.renralin.nirvana.ui.MenuMember.model.MailWaitReceive
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.google.gson.Gson
import com.google.gson.JsonElement

import kotlinx.android.synthetic.main.fragment_mail_and_parcel02.view.*

import org.json.JSONObject

/**
 * Bundle key shared by newInstance, which writes the flag, and onCreate, which reads it back.
 */
private const val ARG_PARAM1 = "param1"

/**
 * Use the [MailHistoryListFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class MailHistoryListFragment : Fragment(),
    MailHistoryListAdapter.OnCardViewClickListener,
    CommonResponseListener {
    /**
     * Copied from the ARG_PARAM1 argument in onCreate; it stays false when the fragment was
     * created without arguments.
     */
    private var isRefresh: Boolean = false

    private lateinit var baseActivity: BaseActivity
    private lateinit var retrofitClient: RetrofitClient
    private lateinit var adapter: MailHistoryListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isRefresh = it.getBoolean(ARG_PARAM1)
        }
    }

    /**
     * Reloads on every resume, so coming back to this screen always fetches again; the spinner is
     * switched on by hand because no swipe started it.
     */
    override fun onResume() {
        super.onResume()
        baseActivity.setViewVisible(view!!.blockNoData, false)
        view!!.swipeRefresh.isRefreshing = true
        postMailParcel()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_mail_and_parcel02, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        baseActivity = activity as BaseActivity
        setView()
        setClick()
    }


    private fun setView() {
        adapter = MailHistoryListAdapter(requireActivity())
        view!!.rvList.layoutManager = LinearLayoutManager(requireActivity())
        view!!.rvList.adapter = adapter
        (view!!.rvList.adapter as MailHistoryListAdapter).setOnCardViewClick(this)
    }

    private fun setClick() {
        view!!.swipeRefresh.setOnRefreshListener {
            postMailParcel()
        }
    }

    private fun postMailParcel() {
        val jsonData = JSONObject()
        jsonData.put("type", "accepted")
        // A new client is built for each request, and the field only keeps the latest one.
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(
            requireContext(), this,
            jsonData,
            APICode.URL,
            "postmailparcel",
            false,
            false
        )
    }

    override fun onSuccessResult(obj: JsonElement, apiCode: String) {
        if(view!!.swipeRefresh.isRefreshing){
            view!!.swipeRefresh.isRefreshing = false
        }
        val gsonBuilder = Gson()
        val dataList = gsonBuilder.fromJson(obj, CMMailWaitReceive::class.java)
        when (apiCode) {
            "postmailparcel" -> {
                try {
                    // Null or empty data is thrown into the catch, which also receives any
                    // exception raised by setViewVisible or setItem.
                    if (dataList.data.isNullOrEmpty()) {
                        throw Exception()
                    } else {
                        baseActivity.setViewVisible(view!!.blockNoData, false)
                        adapter.setItem(dataList.data)
                    }
                } catch (e: Exception) {
                    // The adapter is not cleared here, so rows from an earlier successful reply
                    // remain in it.
                    baseActivity.setViewVisible(view!!.blockNoData, true)
                }
            }
        }
    }

    /**
     * A failure leaves the list and blockNoData as they were; only the refresh spinner is stopped.
     */
    override fun onErrorResult(msg: String, apiCode: String) {
        if(view!!.swipeRefresh.isRefreshing){
            view!!.swipeRefresh.isRefreshing = false
        }
    }

    override fun onClickShowPic(model: MailWaitReceive) {
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @return A new instance of fragment MailHistoryListFragment.
         */
        fun newInstance(param1: Boolean) =
            MailHistoryListFragment().apply {
                // The Boolean is stored under ARG_PARAM1 so that it is kept in the fragment's
                // arguments and read back in onCreate.
                arguments = Bundle().apply {
                    putBoolean(ARG_PARAM1, param1)
                }
            }
    }
}
