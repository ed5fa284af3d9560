/*
 * Shows the member's total points and a two-column grid of rewards, and lets the user redeem one.
 * When the view is created it wires the history button, requests the point list and builds the
 * grid. Replies from both requests arrive in onSuccessResult, which picks a branch by the API code
 * string passed with the request. Tapping a reward stores its value and name, asks for
 * confirmation and then posts the redemption; the success dialog reloads the list whichever way it
 * is closed.
 */
package com.renralin.nirvana.ui.MenuMember

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.network.APICode
import com.renralin.nirvana.network.RetrofitClient
import com.renralin.nirvana.ui.MenuMember.adapter.PointGridAdapter
import com.renralin.nirvana.ui.MenuMember.model.CMGetPointRedemp
import com.renralin.nirvana.utils.Configs
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.renralin.nirvana.utils.interface_core.OnDialogCallbackListener
import com.google.gson.Gson
import com.google.gson.JsonElement

import org.json.JSONObject

class Tab3PrivilegeFragment : Fragment(), PointGridAdapter.OnClickViewListener, CommonResponseListener {

    /**
     * Replaced with a new instance for every request, both the list fetch and the redemption post.
     */
    private lateinit var retrofitClient: RetrofitClient
    private lateinit var adapter: PointGridAdapter
    private lateinit var baseActivity: BaseActivity
    /**
     * Passed to the adapter as it stands; the RecyclerView's grid layout manager is created
     * separately in setGridMenu.
     */
    private var layoutManager: GridLayoutManager? = null
    /**
     * txtPointValue and txtPointName hold the last tapped reward so the redemption success message
     * can name it.
     */
    private var txtPointValue = ""
    private var txtPointName = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_privilege_tab3, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        baseActivity = (activity as BaseActivity)

        setClick()
        getPointRedemption()
        // Assigns the adapter that the getpointredemption branch of onSuccessResult fills.
        setGridMenu()
    }

    private fun setClick() {
        requireView().findViewById<LinearLayout>(R.id.btnHistoryPoint).setOnClickListener {
            baseActivity.openActivity(PrivilegePointHistoryActivity::class.java)
        }
    }

    private fun setGridMenu() {
        requireView().findViewById<RecyclerView>(R.id.rvListPoint).setHasFixedSize(true)
        // Horizontal and vertical dividers together draw lines between both the columns and the
        // rows of the grid.
        requireView().findViewById<RecyclerView>(R.id.rvListPoint)
            .addItemDecoration(DividerItemDecoration(requireActivity(), DividerItemDecoration.HORIZONTAL))
        requireView().findViewById<RecyclerView>(R.id.rvListPoint)
            .addItemDecoration(DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL))
        requireView().findViewById<RecyclerView>(R.id.rvListPoint).layoutManager =
            GridLayoutManager(requireActivity(), 2)

        adapter = PointGridAdapter(requireActivity(), layoutManager)
        requireView().findViewById<RecyclerView>(R.id.rvListPoint).adapter = adapter
        adapter.setOnClickView(this)
    }

    private fun getPointRedemption() {
        retrofitClient = RetrofitClient().newInstance()
        // Sends an empty JSON body tagged "getpointredemption"; the same tag comes back as apiCode
        // in onSuccessResult.
        retrofitClient.setNetworkCall(
            requireActivity(), this, JSONObject(), APICode.URL,
            "getpointredemption", false, true
        )
    }

    private fun postPointRedemption(pointId: String) {
        val parameters = JSONObject()
        // The server receives the tapped reward's id under the key reward_id.
        parameters.put("reward_id", pointId)
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(
            requireActivity(), this, parameters, APICode.URL,
            "postpointredemption", false, true
        )
    }

    override fun onSuccessResult(obj: JsonElement, apiCode: String) {
        // Both replies are parsed as CMGetPointRedemp, so the redemption reply must have the same
        // status and message fields.
        val item = Gson().fromJson(obj, CMGetPointRedemp::class.java)
        when {
            (baseActivity.setTextUpperCase(item.status) == Configs.SUCCESS) -> {
                when (apiCode) {
                    "getpointredemption" -> {
                        requireView().findViewById<TextView>(R.id.tvPointAll)
                            .text = baseActivity.isCheckTextEmptyAddDash(item.data.point_all)

                        // An empty list hides the grid and shows the no-data block. Otherwise the
                        // reverse happens, the new items replace the adapter's contents and the
                        // grid scrolls back to the top.
                        if (item.data.point_list.isEmpty()) {
                            baseActivity.setViewVisible(
                                requireView().findViewById<LinearLayout>(R.id.blockListPoint), false)
                            baseActivity.setViewVisible(
                                requireView().findViewById<LinearLayout>(R.id.blockNoData), true)
                        } else {
                            baseActivity.setViewVisible(
                                requireView().findViewById<LinearLayout>(R.id.blockNoData), false)
                            baseActivity.setViewVisible(
                                requireView().findViewById<LinearLayout>(R.id.blockListPoint), true)
                            adapter.setItem(item.data.point_list)
                            requireView().findViewById<RecyclerView>(R.id.rvListPoint)
                                .smoothScrollToPosition(0)
                        }
                    }
                    "postpointredemption" -> {
                        // The message uses the value and name stored in onClickGridMenu. Both
                        // callbacks refetch, so the point total and list refresh however the
                        // dialog is dismissed.
                        baseActivity.showDialogTextAlertReturn(getString(R.string.dialog_warning),
                            "คุณใช้ $txtPointValue $txtPointName \u200bเรียบร้อยแล้ว",  false,
                            object : OnDialogCallbackListener {
                                override fun onDialogSubmit() {
                                    getPointRedemption()
                                }
                                override fun onDialogCancel() {
                                    getPointRedemption()
                                }
                            })
                    }
                }
            }
            else -> {
                // A non-success status from either request shows the server's message instead.
                baseActivity.showDialogTextAlert(getString(R.string.dialog_warning), item.message)
            }
        }
    }

    /**
     * Called by the adapter through setOnClickView. It stores the value and name before
     * confirming, so the later success dialog can use them.
     */
    override fun onClickGridMenu(pointId: String, pointValue: String, pointName: String) {
        txtPointValue = pointValue
        txtPointName = pointName
        baseActivity.showDialogTextAlertReturn(getString(R.string.dialog_warning),
            "คุณต้องการใช้ $pointValue เพื่อ$pointName ใช่หรือไม่ ?",  true,
            object : OnDialogCallbackListener {
                override fun onDialogSubmit() {
                    postPointRedemption(pointId)
                }
                // Cancelling sends no request and leaves the grid as it is.
                override fun onDialogCancel() {
                }
            })
    }

    /**
     * Error callbacks from either request leave the screen unchanged.
     */
    override fun onErrorResult(msg: String, apiCode: String) {
    }

}
