/*
 * Shows a house's construction progress using the "gethouseprogress" request. The main block stays
 * hidden until the data arrives. On success, the raw JSON is saved under the "gethouseprogress"
 * key with setSharePreMember before setView builds the screen from getDataMemberFromPlan and
 * getDataHouseProgress. setView fills the progress list, animates a progress bar up to the
 * reported percentage on a background thread, and sets the period, percent and a
 * finished-or-waiting status text. Any exception while saving or building shows a warning dialog
 * that closes the screen.
 */
package com.renralin.nirvana.ui.MenuMember

import android.os.Bundle
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.network.APICode
import com.renralin.nirvana.network.RetrofitClient
import com.renralin.nirvana.ui.MenuMember.adapter.HouseProgressAdapter
import com.renralin.nirvana.ui.MenuMember.model.HouseProgress
import com.renralin.nirvana.ui.MenuMember.model.PlanData
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.google.gson.JsonElement

import org.json.JSONObject

class HouseProgressActivity : BaseActivity(), CommonResponseListener {

    private lateinit var retrofitClient: RetrofitClient
    private lateinit var planData: PlanData
    private lateinit var hpData: HouseProgress

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_house_progress)
        val id = this
        this.setStatusBarColor(ContextCompat.getColor(id, R.color.gray), window)
        this.setMenuNameFromID(2, findViewById(R.id.tvHeadTitle))

        getDataHousePG()
        setClick()
    }

    private fun getDataHousePG() {
        // The block is hidden before the request so a half-filled layout never shows.
        setViewVisible(findViewById<NestedScrollView>(R.id.blockMain), false)

        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(
            this, this, JSONObject(), APICode.URL, "gethouseprogress", false, true
        )
    }
    override fun onSuccessResult(obj: JsonElement, apiCode: String) {
        // An exception from parsing or building, such as a non-numeric hp_status_percent making
        // parseInt throw, is caught here and leads to the closing dialog.
        try {
            val id = this
            // The response is stored first because setView builds the screen right after, through
            // getDataHouseProgress.
            setSharePreMember(id, "gethouseprogress", obj.toString())
            setView()
        }catch (ex: Exception) {
            val title = this.getString(R.string.dialog_warning)
            val msg = this.getString(R.string.dialog_no_data)
            this.showDialogTextAlertFinish(title, msg, false)
        }
    }
    /**
     * A failed request leaves the main block hidden.
     */
    override fun onErrorResult(msg: String, apiCode: String) {}


    private fun setView() {
        val id = this
        planData = getDataMemberFromPlan(id)
        hpData = getDataHouseProgress()

        setViewVisible(findViewById<NestedScrollView>(R.id.blockMain), true)
        val pgAdapter = HouseProgressAdapter(id)
        findViewById<RecyclerView>(R.id.rvHousePg).layoutManager = LinearLayoutManager(id)
        findViewById<RecyclerView>(R.id.rvHousePg).adapter = pgAdapter
        pgAdapter.setItem(hpData.hpg_list)

        // The percentage arrives as text. For example, "45" becomes 45.
        val maxI = Integer.parseInt(hpData.hp_status_percent)
        var pgStatus = 0 ; var dummy = 0
        // Animates the progress bar step by step up to the reported percentage
        Thread(Runnable {
            while(pgStatus < maxI) {
                try {
                    dummy++
                    Thread.sleep(8)
                }catch(ex:InterruptedException) { ex.printStackTrace() }
                pgStatus = dummy
                runOnUiThread(Runnable { findViewById<ProgressBar>(R.id.pgHpPercent).setProgress(pgStatus) })
            }
        }).start()

        findViewById<TextView>(R.id.tvHpPeriod).text = hpData.hp_period
        // Percent text is set only above zero, so "0" leaves the layout's default text.
        if(maxI > 0) findViewById<TextView>(R.id.tvHpPercent).setText(maxI.toString()+" %")

        // The status line depends only on the plan status, not on the percentage.
        if(this.isStatusPlanFinish(planData.pl_status)) {
            findViewById<TextView>(R.id.tvHpStatus).text = this.getString(R.string.home_finish)
        }else {
            findViewById<TextView>(R.id.tvHpStatus).text = this.getString(R.string.home_waiting)
        }

        setIconTypeHomeMember(id, findViewById(R.id.ivIconPlan))
    }

    private fun setClick() {
        findViewById<ImageView>(R.id.btnHeadBack).setOnClickListener {
            this.onBackPressed()
        }
    }

}
