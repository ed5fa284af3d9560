/*
 * Shows one page of point history as a list, with the kind of history chosen by an integer
 * argument set through newInstance. onAttach reads the argument. onViewCreated maps it to a
 * request type and sends a RetrofitClient call with this fragment as listener. onSuccessResult
 * parses the reply with Gson and either fills the RecyclerView or shows the no-data block, adding
 * a warning dialog when the status is not success.
 */
package com.renralin.nirvana.ui.MenuMember

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.network.APICode
import com.renralin.nirvana.network.RetrofitClient
import com.renralin.nirvana.ui.MenuMember.adapter.TabPointHisAdapter
import com.renralin.nirvana.ui.MenuMember.model.CMGetHistoryPoint
import com.renralin.nirvana.utils.Configs
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.google.gson.Gson
import com.google.gson.JsonElement
import org.json.JSONObject

/**
 * Bundle key that newInstance writes and onAttach reads back.
 */
private const val ARG_PARAM1 = "fromPosition"

class PrivilegePointHistoryFragment : Fragment(), CommonResponseListener {
    /**
     * Stays null when no arguments were set, and then onViewCreated sends no request.
     */
    private var isFromPosition: Int? = null
    private lateinit var baseActivity: BaseActivity
    private lateinit var retrofitClient: RetrofitClient

    override fun onAttach(context: Context) {
        super.onAttach(context)

        arguments?.let {
            isFromPosition = it.getInt(ARG_PARAM1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_privilege_point_his, container, false)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast requires a BaseActivity host, because onSuccessResult uses its status,
        // visibility and dialog helpers.
        baseActivity = activity as BaseActivity

        // Position 0 requests type "get" and position 1 requests type "use"; any other value, or
        // null, sends nothing.
        when (isFromPosition) {
            0 -> {
                getDataAPI("get")
            }
            1 -> {
                getDataAPI("use")
            }
        }
    }

    private fun getDataAPI(isType: String) {
        val sendObj = JSONObject()
        sendObj.put("hisType", isType)

        // A new client is made for each request; the body holds only hisType and is sent to the
        // gethistorypoint endpoint under APICode.URL.
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(
            activity!!,
            this,
            sendObj,
            APICode.URL,
            "gethistorypoint",
            false,
            true
        )
    }

    override fun onSuccessResult(obj: JsonElement, apiCode: String) {
        val dataObj = Gson().fromJson(obj, CMGetHistoryPoint::class.java)
        if (baseActivity.setTextUpperCase(dataObj.status) == Configs.SUCCESS) {
            // A successful reply with an empty list shows the no-data block but no dialog.
            if (dataObj.data.isNotEmpty()) {
                val rvHisPoint: RecyclerView = requireView().findViewById(R.id.rvHisPoint)
                rvHisPoint.layoutManager = LinearLayoutManager(activity!!)
                rvHisPoint.adapter = TabPointHisAdapter(dataObj.data, activity!!)
            } else {
                baseActivity.setViewVisible(
                    requireView().findViewById<LinearLayout>(R.id.blockNoData),
                    true
                )
            }
        } else {
            baseActivity.setViewVisible(
                requireView().findViewById<LinearLayout>(R.id.blockNoData),
                true
            )

            baseActivity.showDialogTextAlert(
                getString(R.string.dialog_warning),
                dataObj.message
            )
        }
    }

    override fun onErrorResult(msg: String, apiCode: String) {}

    companion object {
        @JvmStatic
        fun newInstance(isMyBoolean: Int) =
            PrivilegePointHistoryFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_PARAM1, isMyBoolean)
                }
            }
    }
}
