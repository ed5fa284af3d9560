/*
 * Lists the juristic sub-menus for menu 13 and runs an auto-advancing banner carousel above them.
 * onCreate builds both adapters and requests the community news banners, and onResume requests the
 * sub-menus. Both requests report back through onSuccessResult, which picks the handler by its
 * apiCode string. A local broadcast "noti_ju_new" reloads the sub-menus, but only between onResume
 * and onPause. isShowLoading starts true and turns false on the first pause, so only requests made
 * before then pass true for it.
 */
package com.renralin.nirvana.ui.MenuMember

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.network.APICode
import com.renralin.nirvana.network.RetrofitClient
import com.renralin.nirvana.ui.MenuGuest.model.CMBanner
import com.renralin.nirvana.ui.MenuMember.adapter.JuristicListAdapter
import com.renralin.nirvana.ui.MenuMember.model.ModelMenuMember
import com.renralin.nirvana.ui.MenuMerge.adapter.SlidePictureAdapter
import com.renralin.nirvana.utils.Configs
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator
import java.util.Timer
import java.util.TimerTask
import org.json.JSONObject

class JuristicListActivity : BaseActivity(), CommonResponseListener,
    JuristicListAdapter.OnCardViewClickListener {
    /**
     * Replaced by a fresh instance on every request, so it only ever holds the most recent call.
     */
    private lateinit var retrofitClient: RetrofitClient
    private lateinit var adapter: JuristicListAdapter
    private lateinit var adapterSlide: SlidePictureAdapter
    /**
     * Passed as the last argument of setNetworkCall; set true in setView and false in onPause, so
     * reloads after the first pause pass false.
     */
    private var isShowLoading: Boolean = false
    /**
     * Holds the carousel Timer so a reload or onDestroy can cancel it.
     */
    private var slideTimer: Timer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_juristic_list)
        val statusBarColor = ContextCompat.getColor(this, R.color.gray)
        setStatusBarColor(statusBarColor, window)
        setMenuNameFromID(13, findViewById<TextView>(R.id.tvHeadTitle))

        setView()
        setClick()
        getCommunityNewsAPI()
    }


    private fun setView() {
        adapter = JuristicListAdapter()
        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        (findViewById<RecyclerView>(R.id.rvList).adapter as JuristicListAdapter).setOnCardViewClick(this)

        adapterSlide = SlidePictureAdapter()
        findViewById<ViewPager2>(R.id.vpSlide).adapter = adapterSlide
        findViewById<ViewPager2>(R.id.vpSlide).orientation = ViewPager2.ORIENTATION_HORIZONTAL
        isShowLoading = true
    }

    /**
     * Takes the raw community news JSON, fills the banner adapter and then, after 100 ms, attaches
     * the dots indicator and starts the auto-slide.
     */
    private fun setViewPagerSlide(obj: String) {
        val gson = Gson()
        val base: CMBanner = gson.fromJson(obj, CMBanner::class.java)
        adapterSlide.setItem(this, base.data)
        Handler().postDelayed({
            findViewById<SpringDotsIndicator>(R.id.dotsIndicator)
                .setViewPager2(findViewById<ViewPager2>(R.id.vpSlide))
            // Starts at 1 because page 0 is already on screen, so the first tick moves to the
            // second banner.
            var currentPage = 1
            val numPages = base.data.size
            // Created inside the delayed runnable, so it shares that runnable's looper and runs
            // page changes there rather than on the Timer thread.
            val handler = Handler()
            // Auto-advance the slide, wrapping back to the first page
            val updatePage = Runnable {
                // With 3 banners the ticks select pages 1 and 2; then currentPage is 3, equals
                // numPages, resets to 0, and the carousel wraps back to the first banner.
                if (currentPage == numPages) {
                    currentPage = 0
                }
                try {
                    findViewById<ViewPager2>(R.id.vpSlide).setCurrentItem(currentPage++, true)
                } catch (e: Exception) {
                }
            }
            val swipeTimer = Timer()
            // Another load runs this again, so the previous timer stops and only the new one ticks.
            slideTimer?.cancel()
            slideTimer = swipeTimer
            // The first tick and every later one come Configs.ViewpagerSlideDelay apart; each tick
            // only posts updatePage to the handler.
            swipeTimer.schedule(object : TimerTask() {
                override fun run() {
                    handler.post(updatePage)
                }
            }, Configs.ViewpagerSlideDelay, Configs.ViewpagerSlideDelay)
            // Keeps currentPage one past the page on screen, including manual swipes, so the next
            // tick moves on.
            findViewById<ViewPager2>(R.id.vpSlide).registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    currentPage = position + 1
                }
            })
        }, 100)
        // Shows the banner block at once, before the 100 ms delay attaches the indicator.
        setViewVisible(findViewById<LinearLayout>(R.id.blockViewPager), true)
    }

    private fun setClick() {
        findViewById<ImageView>(R.id.btnHeadBack).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Picks the screen by menu id: "2" opens maintenance fees, "5" notices, "4" the emergency call
     * screen with no bundle, and any other id the service fees screen; the bundle carries menuId
     * and menuName.
     */
    override fun onClickCard(txtMenuId: String, txtMenuName: String) {
        val bundle = Bundle()
        bundle.putString("menuId", txtMenuId)
        bundle.putString("menuName", txtMenuName)
        when (txtMenuId) {
            "2" -> {
                openActivityWithBundle(JuristicMaintenanceFeesActivity::class.java, bundle)
            }
            "5" -> {
                openActivityWithBundle(NoticeJuristicActivity::class.java, bundle)
            }
            "4" -> {
                openActivity(EmergencyCallActivity::class.java)
            }
            else -> {
                openActivityWithBundle(JuristicServiceFeesActivity::class.java, bundle)
            }
        }
    }

    /**
     * Reloads the sub-menus whenever a "noti_ju_new" broadcast arrives while it is registered.
     */
    private val mMessageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            getSubMenuMemberAPI()
        }
    }

    private fun getSubMenuMemberAPI() {
        val msgObj = JSONObject()
        // Uses the same menu id 13 that onCreate uses for the header title.
        msgObj.put("menu_id", 13)
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(
            this,
            this,
            msgObj,
            APICode.URL,
            "submenumember",
            false,
            isShowLoading
        )
    }

    private fun getCommunityNewsAPI() {
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(
            this,
            this,
            JSONObject(),
            APICode.URL,
            "communitynews",
            false,
            isShowLoading
        )
    }


    /**
     * Dispatches on apiCode: "submenumember" fills the list, "communitynews" builds the carousel;
     * any other code is ignored.
     */
    override fun onSuccessResult(obj: JsonElement, apiCode: String) {
        if (apiCode == "submenumember") {
            val gson = Gson()
            val base: ModelMenuMember = gson.fromJson(obj, ModelMenuMember::class.java)
            // If setItem throws, for example on missing data, the no-data block is shown instead
            // of the list.
            try {
                adapter.setItem(base.data)
                // The list becomes visible 200 ms after the items are set.
                Handler().postDelayed({
                    setViewVisible(findViewById<RecyclerView>(R.id.rvList), true)
                }, 200)
            } catch (e: Exception) {
                setViewVisible(findViewById<LinearLayout>(R.id.blockNoData), true)
            }
        } else if (apiCode == "communitynews") {
            // The JsonElement is turned back into a string because setViewPagerSlide parses from
            // text.
            val text: String = obj.toString()
            setViewPagerSlide(text)
        }
    }

    override fun onErrorResult(msg: String, apiCode: String) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the carousel Timer so no ticks are posted after the activity is destroyed.
        slideTimer?.cancel()
    }

    override fun onPause() {
        super.onPause()
        isShowLoading = false
        // Paired with the registration in onResume, so broadcasts only trigger reloads while the
        // screen is in front.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver)
    }

    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(this).registerReceiver(
            mMessageReceiver, IntentFilter("noti_ju_new")
        )
        // Runs on every resume, including the first after onCreate, so the list refreshes each
        // time the screen returns.
        getSubMenuMemberAPI()
    }
}
