/*
 * Lists the mail and parcel entries the server returns for type "active" and lets the user confirm
 * receipt of entries whose status is "wait". The first load starts in onViewCreated, and later
 * loads come from swipe-to-refresh; both send "postmailparcel" with this fragment as the
 * CommonResponseListener. Tapping a waiting card opens a confirmation dialog, and submitting it
 * sends "putmailparcel" with that entry's mph_id. A successful reply to that request starts a new
 * "postmailparcel", so the list is fetched again after each confirmation. Tapping a picture opens
 * it full screen.
 */
package com.renralin.nirvana.ui.MenuMember

import android.content.Intent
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
import com.renralin.nirvana.ui.MenuMember.adapter.MailWaitReceiveAdapter
import com.renralin.nirvana.ui.MenuMember.model.CMMailWaitReceive
import com.renralin.nirvana.ui.MenuMember.model.MailWaitReceive
import com.renralin.nirvana.utils.attachFile.ShowPicFullScreenNoAniActivity
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.renralin.nirvana.utils.interface_core.OnDialogCallbackListener
import com.google.gson.Gson
import com.google.gson.JsonElement

import kotlinx.android.synthetic.main.fragment_mail_parcel_page1.view.*

import org.json.JSONObject

class MailWaitReceiveFragment : Fragment(),
    MailWaitReceiveAdapter.OnCardViewClickListener,
    CommonResponseListener {
    /**
     * Passed as the last setNetworkCall argument for list loads. It starts true for the first
     * load, and the first swipe sets it to false. Nothing sets it back, so every later list load
     * passes false, including the reload after a confirmation.
     */
    private var isShowLoading = true

    private lateinit var baseActivity: BaseActivity
    private lateinit var retrofitClient: RetrofitClient
    private lateinit var adapter: MailWaitReceiveAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_mail_parcel_page1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        baseActivity = activity as BaseActivity
        setView()
        setClick()
        // The list is fetched once per view creation rather than on each resume.
        postMailParcel()
    }


    private fun setView() {
        adapter = MailWaitReceiveAdapter(requireActivity())
        view!!.rvList.layoutManager = LinearLayoutManager(requireActivity())
        view!!.rvList.adapter = adapter
        (view!!.rvList.adapter as MailWaitReceiveAdapter).setOnCardViewClick(this)
    }

    private fun setClick() {
        view!!.swipeRefresh.setOnRefreshListener {
            isShowLoading = false
            postMailParcel()
        }
    }

    /**
     * Only cards whose mph_status is exactly "wait" react to a tap; any other status, including
     * null, does nothing, because the literal is compared first.
     */
    override fun onClickCard(model: MailWaitReceive) {
        val status = model.mph_status
        if ("wait" == status){
            // The message joins the confirm prompt, mph_name, mph_topic and the yes_or_no_question
            // string with single spaces. The request is sent only from onDialogSubmit; cancelling
            // does nothing.
            baseActivity.showDialogTextAlertReturn(
                getString(R.string.confirm_receipt),
                getString(R.string.you_want_to_confirm)+" "+model.mph_name+" "+ model.mph_topic+" "+getString(R.string.yes_or_no_question),
                true,
                object : OnDialogCallbackListener {
                    override fun onDialogSubmit() {
                        putMailParcel(model.mph_id)
                    }

                    override fun onDialogCancel() {
                    }
                }
            )
        }
    }

    override fun onClickShowPic(model: MailWaitReceive) {
        // mph_img is passed as the "url" extra, with "isUrl" set to true.
        startActivity(
            Intent(context, ShowPicFullScreenNoAniActivity::class.java).putExtra("url", model.mph_img).putExtra("isUrl", true)
        )
    }

    private fun postMailParcel() {
        val jsonData = JSONObject()
        jsonData.put("type", "active")
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(
            requireContext(), this,
            jsonData,
            APICode.URL,
            "postmailparcel",
            false,
            isShowLoading
        )
    }

    /**
     * The request body carries only mph_id. Its last setNetworkCall argument is always true,
     * unlike list loads after a swipe.
     */
    private fun putMailParcel(mph_id: String) {
        val jsonData = JSONObject()
        jsonData.put("mph_id", mph_id)
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(
            requireContext(), this,
            jsonData,
            APICode.URL,
            "putmailparcel",
            false,
            true
        )
    }

    /**
     * Handles replies to both requests; the spinner is stopped first, whichever apiCode arrived.
     */
    override fun onSuccessResult(obj: JsonElement, apiCode: String) {
        if(view!!.swipeRefresh.isRefreshing){
            view!!.swipeRefresh.isRefreshing = false
        }
        val gsonBuilder = Gson()
        // The reply is parsed as CMMailWaitReceive for both apiCodes, although only the
        // "postmailparcel" branch reads it.
        val dataList = gsonBuilder.fromJson(obj, CMMailWaitReceive::class.java)
        when (apiCode) {
            "postmailparcel" -> {
                try {
                    // Null or empty data goes through the catch, which empties the list and
                    // shows blockNoData.
                    if (dataList.data.isNullOrEmpty()) {
                        throw Exception()
                    } else {
                        baseActivity.setViewVisible(view!!.blockNoData, false)
                        adapter.setItem(dataList.data)
                    }
                } catch (e: Exception) {
                    // Clearing the adapter stops rows from an earlier reply from staying listed
                    // once the server returns none.
                    adapter.setItem(listOf())
                    baseActivity.setViewVisible(view!!.blockNoData, true)
                }
            }

            "putmailparcel" -> {
                // Reload the list after a receipt has been confirmed
                postMailParcel()
            }
        }
    }

    /**
     * An error from either request only stops the spinner; after a failed confirmation the list is
     * not reloaded.
     */
    override fun onErrorResult(msg: String, apiCode: String) {
        if(view!!.swipeRefresh.isRefreshing){
            view!!.swipeRefresh.isRefreshing = false
        }
    }
}
