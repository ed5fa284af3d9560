/*
 * Shows the maintenance fee details for the juristic menu card that opened it. setView starts the
 * fee request at once and sets the header title from the menuName in the nested "data" bundle of
 * the intent extras. onSuccessResult reveals the content block, parses the response into
 * CMGetMaintenanceFee and copies its fields into the text views, then loads the plan image with
 * Glide. If parsing or filling throws, it hides the content again and shows the no-data block.
 */
package com.renralin.nirvana.ui.MenuMember

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.network.APICode
import com.renralin.nirvana.network.RetrofitClient
import com.renralin.nirvana.ui.MenuMember.model.CMGetMaintenanceFee
import com.renralin.nirvana.ui.MenuMember.model.GetMaintenanceFee
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonElement
import org.json.JSONObject

class JuristicMaintenanceFeesActivity : BaseActivity(), CommonResponseListener {
    private lateinit var retrofitClient: RetrofitClient
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_juristic_maintenance_fees)
        val statusBarColor = ContextCompat.getColor(this, R.color.gray)
        setStatusBarColor(statusBarColor, window)
        setView()
        setClick()
    }

    private fun setView() {
        getMaintenanceFeeApi()
        // The extras must not be null or !! throws; a missing "data" bundle only leaves the title
        // unset.
        val bundle = intent.extras!!.getBundle("data")
        if (bundle != null) {
            val menuId = bundle.getString("menuId").toString()
            val menuName = bundle.getString("menuName").toString()
            findViewById<TextView>(R.id.tvHeadTitle).text = menuName

        }
    }

    private fun setClick() {
        findViewById<ImageView>(R.id.btnHeadBack).setOnClickListener {
            onBackPressed()
        }
    }

    private fun getMaintenanceFeeApi() {
        retrofitClient = RetrofitClient().newInstance()
        // Passes true where the list screen passes its isShowLoading flag.
        retrofitClient.setNetworkCall(
            this,
            this,
            JSONObject(),
            APICode.URL,
            "getmaintenancefee",
            false,
            true
        )
    }

    /**
     * Responds to whatever apiCode arrives without checking it, since this screen makes only the
     * "getmaintenancefee" call.
     */
    override fun onSuccessResult(obj: JsonElement, apiCode: String) {
        // Content is shown before parsing, so the catch below has to hide it again on failure.
        setViewVisible(findViewById<NestedScrollView>(R.id.blockContent), true)
        try {
            val gson = Gson()
            val base: CMGetMaintenanceFee = gson.fromJson(obj, CMGetMaintenanceFee::class.java)
            val data: GetMaintenanceFee = base.data
            findViewById<TextView>(R.id.fee_month_price).text = data.fee_month_price
            findViewById<TextView>(R.id.fee_permonth_price).text = data.fee_permonth_price
            findViewById<TextView>(R.id.fee_plan_area).text = data.fee_plan_area
            findViewById<TextView>(R.id.fee_plan_area_price).text = data.fee_plan_area_price
            // Uses the English plan name field for the plan name view.
            findViewById<TextView>(R.id.fee_plan_name).text = data.fee_plan_name_en
            findViewById<TextView>(R.id.fee_plan_no).text = data.fee_plan_no
            findViewById<TextView>(R.id.fee_plan_status_name).text = data.fee_plan_status_name
            findViewById<TextView>(R.id.fee_plan_type).text = data.fee_plan_type
            findViewById<TextView>(R.id.fee_plan_zone).text = data.fee_plan_zone
            findViewById<TextView>(R.id.fee_update_date).text = data.fee_update_date
            findViewById<TextView>(R.id.fee_plan_man_price).text = data.fee_plan_man


            // asBitmap makes Glide decode fee_plan_img as a still bitmap for the plan background
            // view.
            Glide.with(this)
                .asBitmap()
                .load(data.fee_plan_img)
                .into(findViewById<ImageView>(R.id.ivPlanBg))




        } catch (e: Exception) {
            // Any exception from parsing, reading base.data or setting the views lands here and
            // switches to the no-data layout.
            setViewVisible(findViewById<NestedScrollView>(R.id.blockContent), false)
            setViewVisible(findViewById<LinearLayout>(R.id.blockNoData), true)
        }
    }

    override fun onErrorResult(msg: String, apiCode: String) {

    }
}
