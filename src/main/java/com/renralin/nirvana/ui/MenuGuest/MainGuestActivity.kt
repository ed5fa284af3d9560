/*
 * Runs the guest home screen, with a banner slider, a four-item menu and a short blog list. All
 * three are built from JSON cached in guest shared preferences, and a navigation drawer holds
 * about, contact, register, language and logout actions plus a notification switch.
 * Pull-to-refresh starts a chain of calls (banner, blog detail, guest project, profile); each
 * success caches its JSON and starts the next, and the last one re-runs setView to rebuild the
 * screen from the fresh cache. Every network result comes back through onSuccessResult or
 * onErrorResult, keyed by the api code string passed to setNetworkCall. The unread badge is
 * fetched on each resume and on any local "noti_new" broadcast received between onResume and
 * onPause.
 */
package com.renralin.nirvana.ui.MenuGuest

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Toast

import androidx.core.view.GravityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager2.widget.ViewPager2

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.REQUEST_PAGE_NOTIFICATION
import com.renralin.nirvana.network.APICode
import com.renralin.nirvana.network.RetrofitClient
import com.renralin.nirvana.ui.MenuGuest.adapter.BlogHomeGuestAdapter
import com.renralin.nirvana.ui.MenuGuest.adapter.MenuGuestAdapter
import com.renralin.nirvana.ui.MenuGuest.model.CMBanner
import com.renralin.nirvana.ui.MenuGuest.model.MenuGuest
import com.renralin.nirvana.ui.MenuGuest.model.Profile
import com.renralin.nirvana.ui.MenuMember.NoticeMemberActivity
import com.renralin.nirvana.ui.MenuMember.model.CMBlogDetail
import com.renralin.nirvana.ui.MenuMember.model.CMModel
import com.renralin.nirvana.ui.MenuMember.model.CMNotification
import com.renralin.nirvana.ui.MenuMerge.BlogNewsActivity
import com.renralin.nirvana.ui.MenuMerge.ContactUSActivity
import com.renralin.nirvana.ui.MenuMerge.WebViewHtmlActivity
import com.renralin.nirvana.ui.MenuMerge.adapter.SlidePictureAdapter
import com.renralin.nirvana.ui.SelectLoginActivity
import com.renralin.nirvana.utils.Configs
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.renralin.nirvana.utils.interface_core.OnDialogCallbackListener
import com.facebook.login.LoginManager
import com.google.gson.Gson
import com.google.gson.JsonElement

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_guest_main.*
import org.jetbrains.anko.backgroundDrawable
import org.json.JSONObject

/**
 * Acts as the click listener for both home adapters and as the response listener for every network
 * call it makes, so each handler here is reached through those callbacks.
 */
class MainGuestActivity : BaseActivity(), BlogHomeGuestAdapter.OnClickViewListener,
    MenuGuestAdapter.OnClickViewListener, CommonResponseListener {

    /**
     * Set by the first back press and cleared two seconds later by a delayed handler; a second
     * press while it is true exits.
     */
    private var isBack: Boolean = false
    /**
     * Last state the user picked on the notification switch; it is sent in updateFCM and decides
     * what is stored on success or flipped back on failure.
     */
    private var isNotiChecked: Boolean = false
    /**
     * True only while revertSwitchNoti sets the switch, so the change listener ignores that
     * programmatic change.
     */
    private var isRevert: Boolean = false
    /**
     * Replaced by a new instance on every call, so it only ever refers to the most recent request.
     */
    private lateinit var retrofitClient: RetrofitClient

    private lateinit var profileGuest: Profile
    /**
     * Kept so a rebuild or onDestroy can cancel the slide timer that is currently running.
     */
    private var slideTimer: Timer? = null

    /**
     * Registered only while the screen is resumed, so a broadcast arriving while paused does not
     * refresh the badge.
     */
    private val mMessageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            getNotiAPI()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guest_main)
        setStatusBarTransparent()

        // setView sets the notification switch, so it runs before its listener is attached and
        // opening the screen sends no updateFCM.
        setView()
        setClick()
    }

    private fun setClick() {
        btnNoti.setOnClickListener {
            openActivityForResult(NoticeMemberActivity::class.java, REQUEST_PAGE_NOTIFICATION)
        }
        btnNavME.setOnClickListener {
            drawerLayout.openDrawer(GravityCompat.START)
        }
        btnNavBack.setOnClickListener {
            drawerLayout.closeDrawer(GravityCompat.START)
        }
        btnNavAboutUs.setOnClickListener {
            openActivity(AboutGuestActivity::class.java)
        }
        btnNavContactUs.setOnClickListener {
            openActivity(ContactUSActivity::class.java)
        }
        btnNavRegister.setOnClickListener {
            openActivity(GuestRegisterActivity::class.java)
        }
        // Only "th" and "en" are handled; any other current language leaves the language and the
        // buttons unchanged.
        btnNavLangGuest.setOnClickListener {
            when (getCurrentLanguage().getLanguage()) {
                "th" -> {
                    setLanguage("en")
                    setButtonToggle("en")
                }
                "en" -> {
                    setLanguage("th")
                    setButtonToggle("th")
                }
            }
        }
        btnNavLogout.setOnClickListener {
            // A bypass guest has no server session, so logout skips the confirm dialog and the
            // logout call and goes straight back to login selection.
            if (isGuestType() == "bypass") {
                backToSelectLogin(this)
            } else {
                showDialogTextAlertReturn(getString(R.string.dialog_warning),
                    getString(R.string.you_confirm_logout),
                    true, object : OnDialogCallbackListener {
                        override fun onDialogSubmit() {
                            getLogoutGuest(
                                getSharePreGuest(
                                    this@MainGuestActivity,
                                    "GuestID",
                                    ""
                                )
                            )
                        }

                        override fun onDialogCancel() {
                        }
                    })
            }
        }
        // Every toggle sends the new state to the server; the revert after a failed update does
        // not.
        switchNoti.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isRevert) return@setOnCheckedChangeListener
            isNotiChecked = isChecked
            putUpdateFCM()
        }
        swipeRefresh.setOnRefreshListener {
            getPreSaleBanner()
        }

    }

    private fun setView() {
        profileGuest = getDataProfileGuest()
        blockHomeMain.setViewHeightByScreen("1920", 0)
        // "MemNewNoti" defaults to true, so the dot is hidden only when the flag was explicitly
        // stored as false.
        if (!getSharePreGuest(this, "MemNewNoti", true)) {
            ivDotNoti.setViewVisible(false)
        }
        if (isGuestType() == "bypass") {
            tvNavLogout.text = getString(R.string.menu_login_guest)
        }
        switchNoti.isChecked = getSharePreGuest(this, "MemSwitchNoti", true)
        // A bypass guest gets no profile entry; its drawer item was relabelled as login just
        // above.
        if (isGuestType() != "bypass") {
            btnNavProfile.setViewVisible(true)
            tvProfileName.text = "${profileGuest.first_name} ${profileGuest.last_name}"
        }
        // A stored notice id opens the notification page once; it is cleared so a later setView,
        // such as after a refresh, does not open it again.
        if (getSharePreGuest(this, "ShowNoticeFromId", "").length > 0) {
            setSharePreGuest(this, "ShowNoticeFromId", "")
            openActivityForResult(NoticeMemberActivity::class.java, REQUEST_PAGE_NOTIFICATION)
        }
        setButtonToggle(getCurrentLanguage().getLanguage())
        setViewPagerSlide()
        setViewHomeMenu()
        setViewNewsBlog()
    }


    private fun setViewPagerSlide() {
        val sharePre: String = getSharePreGuest(
            this,
            "banner", ""
        )
        val s = Gson()
        val cmModel: CMBanner = s.fromJson(sharePre, CMBanner::class.java)
        val adapter = SlidePictureAdapter()
        vpSlide.adapter = adapter
        vpSlide.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        adapter.setItem(this, cmModel.data)
        dotsIndicator.setViewPager2(vpSlide)

        // Starts at 1 because page 0 is already on screen; with three pictures the ticks show
        // pages 1 and 2, then position equals 3, resets to 0 and the slider wraps to the first
        // page.
        var position = 1
        val timerJobs = Timer()
        // A refresh runs this again, so the previous timer stops and only the new one ticks.
        slideTimer?.cancel()
        slideTimer = timerJobs
        val maxPicture = cmModel.data.size
        // Handler() binds to the looper of the thread running setView, while the TimerTask runs on
        // the Timer's own thread, so each tick posts the page change back rather than touching the
        // view directly.
        val handler = Handler()
        val updatePage = Runnable {
            if (position == maxPicture) {
                position = 0
            }
            try {
                vpSlide.setCurrentItem(position++, true)
            } catch (e: Exception) {
            }
        }
        timerJobs.schedule(object : TimerTask() {
            override fun run() {
                handler.post(updatePage)
            }
        }, Configs.ViewpagerSlideDelay, Configs.ViewpagerSlideDelay)

        // Keeps the auto-advance index in step with ticks and manual swipes, so the next tick
        // moves on from the page shown.
        vpSlide.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(page: Int) {
                super.onPageSelected(page)
                position = page + 1
            }
        })
    }

    private fun setViewHomeMenu() {
        val menuGuests: ArrayList<MenuGuest> = ArrayList()
        // The ids must parse as Int in onClickHomeMenu and match one of the Configs menu
        // constants, otherwise a tap opens nothing.
        menuGuests.add(MenuGuest("1",  getString(R.string.menu_guest_project)))
        menuGuests.add(MenuGuest("2",  getString(R.string.menu_guest_promotion)))
        menuGuests.add(MenuGuest("3",  getString(R.string.menu_guest_articles)))
        menuGuests.add(MenuGuest("4",  getString(R.string.menu_guest_contact)))

        val guestAdapter = MenuGuestAdapter()
        rvMenuHome.adapter = guestAdapter
        guestAdapter.setItem(this, menuGuests)
        guestAdapter.setOnClickView(this)
    }

    private fun setViewNewsBlog() {
        rvBlogHome.setHasFixedSize(true)
        // A grid with a span count of 1 lays the blog items out as a single column.
        rvBlogHome.layoutManager = GridLayoutManager(this, 1)
        val adapter = BlogHomeGuestAdapter(this)
        val sharePre = getSharePreGuest(
            this,
            "getGuestblogdetailHome", ""
        )
        val g = Gson()
        val cmModel: CMBlogDetail = g.fromJson(sharePre, CMBlogDetail::class.java)

        rvBlogHome.adapter = adapter
        adapter.setItem(cmModel.data)
        adapter.setOnClickView(this)
    }

    private fun setButtonToggle(language: String) {
        when (language) {
            "th" -> {
                btnNavLanguageEN.backgroundDrawable = getDrawable(R.drawable.shape_square_gray)
                btnNavLanguageTH.backgroundDrawable = getDrawable(R.drawable.shape_square_gray_dark)
            }
            "en" -> {
                btnNavLanguageEN.backgroundDrawable = getDrawable(R.drawable.shape_square_gray_dark)
                btnNavLanguageTH.backgroundDrawable = getDrawable(R.drawable.shape_square_gray)
            }
        }

        // The language block is shown only when the system preference "isEnabledButton" is true,
        // and it defaults to hidden.
        if (getSharePreSystem(this, "isEnabledButton", false)) {
            blockLanguage.visibility = View.VISIBLE
        } else {
            blockLanguage.visibility = View.GONE
        }
    }

    /**
     * An open drawer takes the back press first; otherwise two presses within 2000 ms exit the app
     * and a single press only shows the toast.
     */
    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            if (isBack) {
                exitApp(this)
            } else {
                isBack = true
                val mToast: Toast =
                    Toast.makeText(this, getString(R.string.enter_back_again_to_exit), Toast.LENGTH_SHORT)
                mToast.show()
                Handler().postDelayed({ isBack = false }, 2000)
            }
        }
    }

    /**
     * Forwards the tapped blog's fields to the HTML viewer. The content travels under
     * "htmlContent", and the header is always the news-and-blog title rather than the item's own
     * title.
     */
    override fun onClickBlog(
        tipsId: String,
        tipsTitle: String,
        tipsDate: String,
        tipsContent: String,
        tipsImg: String,
        tipsType: String,
        tipsLink: String
    ) {
        val bundle = Bundle()
        bundle.putString("tipsId", tipsId)
        bundle.putString("tipsTitle", tipsTitle)
        bundle.putString("tipsDate", tipsDate)
        bundle.putString("tipsImg", tipsImg)
        bundle.putString("headTitle", getString(R.string.guest_news_and_blog))
        bundle.putString("htmlContent", tipsContent)
        bundle.putString("tipsType", tipsType)
        bundle.putString("tipsLink", tipsLink)
        openActivityWithBundle(WebViewHtmlActivity::class.java, bundle)
    }
    /**
     * Every menu screen gets the same bundle, with "guest" as the user type and the tapped id and
     * name, so the target screens can tell where they were opened from.
     */
    override fun onClickHomeMenu(menuId: String, menuName: String) {
        val bundle = Bundle()
        bundle.putString("userType", "guest")
        bundle.putString("menuId", menuId)
        bundle.putString("menuName", menuName)
        // menuId.toInt() throws on a non-numeric id, and an id that matches no branch falls
        // through with no action.
        when (menuId.toInt()) {
            Configs.MenuPjNirvana -> {
                openActivityWithBundle(ProjectNirvanaActivity::class.java, bundle)
            }
            Configs.MenuPromotion -> {
                openActivityWithBundle(GuestPromotionActivity::class.java, bundle)
            }
            Configs.MenuBlog -> {
                openActivityWithBundle(BlogNewsActivity::class.java, bundle)
            }
            Configs.MenuContact -> {
                openActivityWithBundle(ContactGuestActivity::class.java, bundle)
            }
            Configs.MenuMore -> {
                openActivityWithBundle(MoreGuestActivity::class.java, bundle)
            }
        }
    }

    /*-------------API----------------*/


    @SuppressLint("SetTextI18n")
    private fun getNotiAPI(){
        // Sends no parameters; the unread count is handled in the "getnotification" branch of
        // onSuccessResult.
        retrofitClient  = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(this, this, JSONObject(), APICode.URL, "getnotification", false , false)
    }

    private fun putUpdateFCM(){
        val param = JSONObject()
        // The member id is the stored "GuestID", and the flag sent is the switch state captured by
        // the change listener.
        param.put("member_id", getSharePreGuest(this, "GuestID", ""))
        param.put("isNotiChecked", isNotiChecked)
        retrofitClient  = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(this, this, param, APICode.URL, "updateFCM", false , true)
    }


    /**
     * Called from the logout confirm dialog with the stored "GuestID"; the success branch clears
     * local guest data.
     */
    internal fun getLogoutGuest(userId:String) {
        val param = JSONObject()
        param.put("user_id", userId)
        retrofitClient  = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(this, this, param, APICode.URLGuest, "logout", false , true)
    }

    /**
     * First step of the refresh chain; its success starts the blog request, and so on down to
     * profile.
     */
    private fun getPreSaleBanner(){
        retrofitClient  = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(this, this, JSONObject(), APICode.URLPreSale, "banner", false , false)
    }



    /**
     * Requests the first two blog entries (offset 0, limit 2) with no title filter; the result is
     * cached under the key setViewNewsBlog reads.
     */
    private fun getGuestBlogHomeAPI(){
        val param = JSONObject()
        param.put("title", "")
        param.put("offset", 0)
        param.put("limit", 2)
        retrofitClient  = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(this, this, param, APICode.URL, "getGuestblogdetail", false , false)
    }

    private fun getGuestProject(){
        retrofitClient  = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(this, this, JSONObject(), APICode.URL, "getguestproject", false , false)
    }

    private fun getGuestProfile(){
        retrofitClient  = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(this, this, JSONObject(), APICode.URLGuest, "profile", false , false)
    }

    @SuppressLint("SetTextI18n")
    override fun onSuccessResult(obj: JsonElement, apiCode: String) {
        // Each branch name must equal the api code string passed to setNetworkCall, or the
        // response is silently ignored.
        when (apiCode) {
            "updateFCM" -> {
                val cmModelResponse: CMModel = Gson().fromJson(obj, CMModel::class.java)
                // The status is upper-cased before comparing, so a server status in any letter
                // case can match Configs.SUCCESS.
                if (setTextUpperCase(cmModelResponse.status) == Configs.SUCCESS) {
                    // The preference is written only after the server accepts the change, so a
                    // later setView restores the last confirmed state.
                    if (isNotiChecked) {
                        setSharePreGuest(this, "MemSwitchNoti", true)
                    } else {
                        setSharePreGuest(this, "MemSwitchNoti", false)
                    }
                } else {
                    revertSwitchNoti()
                }
            }

            "getnotification" -> {
                val cmModelResponse: CMNotification = Gson().fromJson(obj, CMNotification::class.java)
                if (setTextUpperCase(cmModelResponse.status) == Configs.SUCCESS) {
                    // The unread count sets the badge: 0 hides the dot, 7 shows "7" and 150 shows
                    // "99+". Integer.parseInt throws on a non-numeric value.
                    if (Integer.parseInt(cmModelResponse.unread) == 0){
                        ivDotNoti.setViewVisible(false)
                    } else{
                        if (Integer.parseInt(cmModelResponse.unread) > 99){
                            ivDotNoti.setViewVisible(true)
                            tvDotNoti.text = "99+"
                        } else {
                            ivDotNoti.setViewVisible(true)
                            tvDotNoti.text = cmModelResponse.unread
                        }
                    }
                } else {
                    ivDotNoti.setViewVisible(false)
                }
                // The raw response is cached whether or not its status was a success.
                setSharePreGuest(this, "getnotification", obj.toString())
            }

            "banner" ->{
                // Each of these branches caches its JSON and then starts the next request, so a
                // failure at any step stops the chain there.
                setSharePreGuest(this, "banner", obj.toString())
                getGuestBlogHomeAPI()
            }

            "getGuestblogdetail" ->{
                setSharePreGuest(this, "getGuestblogdetailHome", obj.toString())
                getGuestProject()
            }

            "getguestproject" ->{
                setSharePreGuest(this, "getguestproject", obj.toString())
                getGuestProfile()
            }

            "profile" ->{
                // Profile is the last step of the refresh, so the spinner stops here. setView then
                // rebuilds the slider, menu, blog list and drawer from the newly cached data,
                // cancelling the old slide timer along the way.
                if (swipeRefresh.isRefreshing) {
                    swipeRefresh.isRefreshing = false
                }
                setSharePreGuest(this, "profile", obj.toString())
                setView()
            }

            "logout" -> {
                // Also signs out of Facebook, ignoring any exception from it. It then clears the
                // guest preferences and opens login selection as a fresh task, so back cannot
                // return here.
                try {
                    LoginManager.getInstance().logOut()
                } catch (e:Exception){}
                clearSharePreGuest()
                openActivityClearTask(this, SelectLoginActivity::class.java)
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            }
        }
    }

    /**
     * Any failed call ends the refresh spinner, so a refresh that breaks midway leaves the views
     * built from the previous cache.
     */
    override fun onErrorResult(msg: String, apiCode: String) {
        if (swipeRefresh.isRefreshing) {
            swipeRefresh.isRefreshing = false
        }
        when (apiCode) {
            "updateFCM" -> {
                // Only the switch update needs rollback; failures of other calls have no effect
                // beyond stopping the spinner.
                revertSwitchNoti()
            }
        }
    }

    /** Flips the switch back without its listener sending the old state again. */
    private fun revertSwitchNoti() {
        // isNotiChecked still holds the rejected choice, so its negation restores the earlier
        // state. For example, a failed attempt to turn notifications on sets the switch back to
        // off.
        isRevert = true
        switchNoti.isChecked = !isNotiChecked
        isRevert = false
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the register call in onResume, so the receiver is registered only while the
        // screen is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the slide timer so its ticks no longer post page changes after the screen is gone.
        slideTimer?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the badge on every return to the screen, including after the notification page
        // opened for result.
        getNotiAPI()
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, IntentFilter("noti_new"))
        // Applies the same "MemNewNoti" check as setView, so a flag stored as false by another
        // screen hides the dot on return.
        if (!getSharePreGuest(this, "MemNewNoti", true)) {
            ivDotNoti.setViewVisible(false)
        }
    }
}
