/*
 * Shows guest promotions as a list of cards above a GuestPromotionFragment picked by card index.
 * On create it takes the header title from "menuName" in the intent's "data" bundle and requests
 * "promotion" from URLPreSale. On success the raw JSON is saved under "promotion", then read back
 * and parsed into CMPromotion. The fragment for index 0 is then added and the card adapter is
 * filled. Tapping a card swaps the fragment for that card's index.
 */
package com.renralin.nirvana.ui.MenuGuest

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.network.APICode
import com.renralin.nirvana.network.RetrofitClient
import com.renralin.nirvana.ui.MenuGuest.adapter.PromotionAdapter
import com.renralin.nirvana.ui.MenuGuest.model.CMPromotion
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.google.gson.Gson
import com.google.gson.JsonElement
import org.json.JSONObject

class GuestPromotionActivity : BaseActivity(), PromotionAdapter.OnClickViewListener, CommonResponseListener {

    private lateinit var retrofitClient: RetrofitClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guest_promotion)
        setStatusBarColor(ContextCompat.getColor(this, R.color.gray), this.window)

        setView()
        setClick()

        getPreSalePromotion()
    }

    private fun setView() {
        // The !! throws if the intent has no extras at all. A missing "data" bundle or "menuName"
        // only leaves the title null.
        val mBundle: Bundle? = intent.extras!!.getBundle("data")
        val menuName = mBundle?.getString("menuName")

        findViewById<TextView>(R.id.tvHeadTitle).text = menuName

    }

    private fun setAdapterViewPager() {
        // Runs on each successful response and uses add, not replace, to put the index 0 fragment
        // in fmGuestPromo before any card is tapped.
        addFragment(0)

        // The data is read back from what onSuccessResult just saved rather than taken from the
        // response object, so the save must come first.
        val strData = getSharePreGuest(this, "promotion", "")

        val presaleData = Gson().fromJson(strData, CMPromotion::class.java)
        val adapter = PromotionAdapter()
        // A new adapter is built on every call and replaces any earlier one on the list.
        findViewById<RecyclerView>(R.id.rvTypeProject).adapter = adapter
        adapter.setItem(this, presaleData.data)
        adapter.setOnClickView(this)
    }

    private fun setClick() {
        findViewById<ImageView>(R.id.btnHeadBack).setOnClickListener {
            super.onBackPressed()
        }
    }

    override fun onClickCard(typeID: String, index: Int) {
        // The card's position, not typeID, decides which fragment is shown.
        changeFragment(index)
    }

    private fun addFragment(index: Int) {
        supportFragmentManager.beginTransaction()
                .add(R.id.fmGuestPromo, GuestPromotionFragment.newInstance(index), "")
                .commit()
    }

    /**
     * replace removes every fragment in fmGuestPromo before adding the new one, including any
     * added by addFragment.
     */
    private fun changeFragment(index: Int) {
        supportFragmentManager.beginTransaction()
                .replace(R.id.fmGuestPromo, GuestPromotionFragment.newInstance(index), "")
                .commit()
    }

    private fun getPreSalePromotion() {
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(this@GuestPromotionActivity, this@GuestPromotionActivity, JSONObject(), APICode.URLPreSale, "promotion", false, true)
    }

    override fun onErrorResult(msg: String, apiCode: String) {

    }

    override fun onSuccessResult(obj: JsonElement, apiCode: String) {
        // Must run before setAdapterViewPager, which reads this same "promotion" key back.
        setSharePreGuest(this, "promotion", obj.toString())
        setAdapterViewPager()
    }
}
