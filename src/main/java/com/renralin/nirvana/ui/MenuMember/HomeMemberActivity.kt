/*
 * Shows the logged-in member's home screen: a side drawer of navigation buttons, a horizontal
 * pager of plan cards, a three-column menu grid and an unread-notice badge. Each server request
 * passes this activity as its listener, and onSuccessResult dispatches on the same code string,
 * caches the raw JSON in member preferences and re-reads it through setDataMember or setMenuMember
 * to refill the adapters. A pull-to-refresh runs a chain of requests in order: getdatamember,
 * gethomememberdata, getguestproject, then menumember, which stops the spinner. onCreate must load
 * cached plan and menu data before building the pager and grid that read them. Between onResume
 * and onPause a local "noti_new" broadcast refetches the notice count and the menu.
 */
package com.renralin.nirvana.ui.MenuMember

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager2.widget.ViewPager2

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.network.APICode
import com.renralin.nirvana.network.RetrofitClient
import com.renralin.nirvana.ui.MenuGuest.ProjectNirvanaActivity
import com.renralin.nirvana.ui.MenuMember.adapter.MenuAdapter
import com.renralin.nirvana.ui.MenuMember.adapter.SelectPlanAdapter
import com.renralin.nirvana.ui.MenuMember.model.CMModel
import com.renralin.nirvana.ui.MenuMember.model.CMNotification
import com.renralin.nirvana.ui.MenuMember.model.MenuMember
import com.renralin.nirvana.ui.MenuMember.model.ModelDataMember
import com.renralin.nirvana.ui.MenuMember.model.ModelMenuMember
import com.renralin.nirvana.ui.MenuMember.model.Notification
import com.renralin.nirvana.ui.MenuMember.model.PlanData
import com.renralin.nirvana.ui.MenuMerge.BlogNewsActivity
import com.renralin.nirvana.ui.MenuMerge.ContactUSActivity
import com.renralin.nirvana.ui.MenuMerge.SettingActivity
import com.renralin.nirvana.ui.MenuMerge.WebViewHtmlActivity
import com.renralin.nirvana.ui.SelectLoginActivity
import com.renralin.nirvana.utils.Configs
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.renralin.nirvana.utils.interface_core.OnDialogCallbackListener
import com.google.gson.Gson
import com.google.gson.JsonElement

import kotlinx.android.synthetic.main.activity_member_home.*

import org.jetbrains.anko.backgroundDrawable
import org.json.JSONObject

class HomeMemberActivity : BaseActivity(), MenuAdapter.OnClickViewListener,
        CommonResponseListener {

    /**
     * GridView Menu
     */
    private var menuData: ArrayList<MenuMember>? = null
    /**
     * Grid adapter, created in setGridMenu and refilled from menuData whenever a menumember
     * response arrives.
     */
    private var adapter: MenuAdapter? = null
    private var layoutManager: GridLayoutManager? = null
    /**
     * Pager adapter for plan cards, fed from planData at setup and again after each successful
     * getdatamember.
     */
    private var adapterHome: SelectPlanAdapter? = null
    /**
     * Set by the first back press and cleared by a delayed task 2000 ms later, so only a second
     * press inside that window exits.
     */
    private var isBack: Boolean = false
    /**
     * Replaced by a fresh instance for each request, so it only ever holds the client of the
     * latest call.
     */
    private lateinit var retrofitClient: RetrofitClient
    /**
     * Notice type read once in setView; it picks which screen to open when the app was launched
     * from a notification.
     */
    private var noticeType: String = ""
    /**
     * Stays null until a getdatamember response has been cached; setViewPager and the
     * getdatamember branch force it non-null.
     */
    private var planData: List<PlanData>? = null

    /**
     * Set in setView so the first onResume after onCreate skips the work onCreate already did;
     * that onResume resets it.
     */
    private var onCreateRunned = false

    /**
     * Registered only between onResume and onPause, so "noti_new" broadcasts are handled only
     * while this screen is in the foreground.
     */
    private val mMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            getNoticeAPI()
            getMenuMember()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_home)

        // Set status bar color
        val color = ContextCompat.getColor(this, R.color.gray)
        setStatusBarColor(color, window)

        // Order matters: setDataMember fills planData before setViewPager reads it, and
        // setMenuMember fills menuData before setGridMenu hands it to the adapter.
        setView()
        setOnClick()
        setDataMember()

        setMenuMember()
        setViewPager()
        setGridMenu()
    }

    private fun setView() {
        onCreateRunned = true

        /** Open activity from notice content intent */
        try {
            // The key is cleared right after reading, so a notification opens its target only
            // once; later launches read an empty string and no branch matches.
            noticeType = getSharePreMember(this, "ShowMenuNoticeType", "")
            setSharePreMember(this, "ShowMenuNoticeType", "")
            isLogD("NoticeHomeMember: isSystem", noticeType)
            // Any other value, including empty, opens nothing and the home screen simply stays
            // shown.
            when (noticeType) {
                /** Information Alert */
                "notice" -> {
                    openActivityWebViewHtml()
                }

                /** Ticket Chat */
                "chat" -> {
                    openActivityFromIntentNotice(ChatRoomActivity::class.java)
                }

                /** Payment */
                "payment" -> {
                    openActivityFromIntentNotice(PaymentActivity::class.java)
                }

                /** House Care */
                "homecare" -> {
                    openActivityFromIntentNotice(HomeCareActivity::class.java)
                }

                /** Complain */
                "complaint" -> {
                    openActivityFromIntentNotice(ComplainActivity::class.java)
                }

                /** Mail and Parcel */
                "parcel" -> {
                    openActivityFromIntentNotice(MailAndParcelActivity::class.java)
                }

                "ju_content" -> {
                    openActivityWebViewHtml()
                }
            }
        } catch (e: Exception) {

        }

        /** Set button toggle */
        val language = getCurrentLanguage().language
        setButtonToggle(language)
    }

    private fun openActivityWebViewHtml() {
        // The stored notice is read, then cleared before use, so the same notice page is not
        // opened twice.
        val sharePreLength = getSharePreMember(this, "ShowNoticeFromId", "").length
        if (sharePreLength > 0) {
            val noticeData = getSharePreMember(this, "ShowNoticeFromId", "")
            setSharePreMember(this, "ShowNoticeFromId", "")
            if (noticeData.isNotEmpty()) {
                // The stored string is parsed into a Notification whose title and detail become
                // the web page content, and its noti_id is passed to readNoticeAPI before the page
                // opens.
                val data = Gson().fromJson<Notification>(convertStringToJsonObj(noticeData),
                        Notification::class.java)

                val bundle = Bundle()
                bundle.putString("headTitle", data.noti_title)
                bundle.putString("htmlContent", data.noti_detail)
                bundle.putString("tipsType", "content")
                RetrofitClient().readNoticeAPI(this, data.noti_id)
                openActivityWithBundle(WebViewHtmlActivity::class.java, bundle)
            }
        }
    }

    private fun openActivityFromIntentNotice(mClass: Class<*>) {
        // The target screen opens 600 ms later via a Handler on the current thread, on top of the
        // home screen that onCreate is building.
        Handler().postDelayed({
            openActivity(mClass)
        }, 600)
    }

    private fun setOnClick() {
        btnNavME.setOnClickListener {
            drawerLayout.openDrawer(GravityCompat.START)
        }

        btnNavBack.setOnClickListener {
            drawerLayout.closeDrawer(GravityCompat.START)
        }

        btnNavMember.setOnClickListener {
            openActivity(InfoMemberActivity::class.java)
        }

        btnNavSetting.setOnClickListener {
            openActivity(SettingActivity::class.java)
        }

        btnNavPolicy.setOnClickListener {
            openActivity(PolicyActivity::class.java)
        }

        // Switches between "th" and "en" only; with any other current language no branch runs.
        // Clearing the cached menu makes the next setMenuMember fetch it again instead of showing
        // the old language.
        btnNavLanguage.setOnClickListener {
            val language = getCurrentLanguage().language
            when (language) {
                "th" -> {
                    /** Controll view Language */
                    setSharePreMember(this, "menumember", "")
                    setLanguage("en")
                    setButtonToggle("en")
                }

                "en" -> {
                    /** Controll view Language */
                    setSharePreMember(this, "menumember", "")
                    setLanguage("th")
                    setButtonToggle("th")
                }
            }
        }

        btnNavContactUS.setOnClickListener {
            openActivity(ContactUSActivity::class.java)
        }

        btnNavLogout.setOnClickListener {
            showDialogTextAlertReturn(getString(R.string.dialog_warning),
                    getString(R.string.you_confirm_logout),
                    true, object : OnDialogCallbackListener {
                override fun onDialogSubmit() {
                    setLogoutMember()
                }

                override fun onDialogCancel() {

                }

            })
        }

        btnNoti.setOnClickListener {
            openActivity(NoticeMemberActivity::class.java)
        }


        // Starts the getdatamember chain and a notice-count refresh; the spinner is stopped by the
        // menumember result, a failed getdatamember, or any error.
        swipeRefresh.setOnRefreshListener {
            getDataMemberAPI()
            getNoticeAPI()
        }


    }

    /**
     * Takes a language code and gives the selected language the dark background; the whole
     * language block is shown only when the system flag "isEnabledButton" is true.
     */
    private fun setButtonToggle(position: String) {
        when (position) {
            "th" -> {
                /** Language EN */
                btnNavLanguageEN.backgroundDrawable = getDrawable(R.drawable.shape_square_gray)
                /** Language TH */
                btnNavLanguageTH.backgroundDrawable = getDrawable(R.drawable.shape_square_gray_dark)
            }

            "en" -> {
                /** Language EN */
                btnNavLanguageEN.backgroundDrawable = getDrawable(R.drawable.shape_square_gray_dark)
                /** Language TH */
                btnNavLanguageTH.backgroundDrawable = getDrawable(R.drawable.shape_square_gray)
            }
        }

        if (getSharePreSystem(this, "isEnabledButton", false)) {
            /* Show Language */
            blockLanguage.visibility = View.VISIBLE
        } else {
            /* Hide Language */
            blockLanguage.visibility = View.GONE
        }

    }

    override fun onBackPressed() {
        // An open drawer swallows the back press, so exit needs two presses with the drawer
        // closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            if (isBack) {
                exitApp(this)
            } else {
                isBack = true
                val texts = getString(R.string.enter_back_again_to_exit)
                val toast = Toast.makeText(this, texts, Toast.LENGTH_SHORT)
                toast.show()
                Handler().postDelayed({ isBack = false }, 2000)
            }
        }
    }

    private fun setDataMember() {
        // With no cached member data, planData keeps its previous value.
        if (getSharePreMember(this, "getdatamember", "").isNotEmpty()) {
            val data = Gson().fromJson<ModelDataMember>(this.getSharePreMember(this,
                    "getdatamember", ""), ModelDataMember::class.java)
            planData = data.data.plan_data

        }
    }

    private fun setMenuMember() {
        // The loading overlay stays up until a menu has been cached, and menuData stays null
        // meanwhile. An uncached menu, as after a language switch, is fetched.
        if (getSharePreMember(this, "menumember", "").isNotEmpty()) {
            // A cached menu hides the loading overlay immediately; otherwise the overlay stays
            // until the menumember response re-enters this method with a filled cache.
            blockLoading.setViewVisible(false)
            val data = Gson().fromJson<ModelMenuMember>(this.getSharePreMember(this,
                    "menumember", ""), ModelMenuMember::class.java)
            menuData = data.data

        } else {
            blockLoading.setViewVisible(true)
            getMenuMember()
        }
    }

    private fun setViewPager() {
        /**
         * SetViewPager
         */
        adapterHome = SelectPlanAdapter()
        vPagerTop.adapter = adapterHome
        vPagerTop.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // Needs the cached getdatamember data from setDataMember.
        adapterHome!!.setItem(planData!!)
        viewPagerSetting(vPagerTop, R.dimen.vpSelectHomePageMargin,
                R.dimen.vpSelectHomeOffset)

        /** Set view position */
        val lastPositionView = getSharePreMember(this,
                "MemHomeSelect", "")
        // Restores the last selected page without animation. The page-change callback is
        // registered afterwards, so restoring does not itself save the position or fetch the menu.
        vPagerTop.setCurrentItem(Integer.parseInt(lastPositionView), false)

        // When the restored page is not the first, the menu is fetched again.
        if (Integer.parseInt(lastPositionView) != 0) {
            getMenuMember()
        }

        // Every page change saves the new index under "MemHomeSelect" and requests the menu again.
        vPagerTop.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                /** Last viewPage position */
                setSharePreMember(this@HomeMemberActivity, "MemHomeSelect",
                        position.toString())
                /** getMenu */
                getMenuMember()
            }
        })
    }

    private fun viewPagerSetting(vPager: ViewPager2, pageMarginDm: Int, offsetDm: Int) {
        /** Set view pager */
        vPager.clipToPadding = false
        vPager.clipChildren = false
        // Disabling clipping and keeping three pages off screen lets neighbouring cards stay laid
        // out and visible beside the current one.
        vPager.offscreenPageLimit = 3

        val pageMarginPx = resources.getDimensionPixelOffset(pageMarginDm)
        val offsetPx = resources.getDimensionPixelOffset(offsetDm)

        vPager.setPageTransformer { page, position ->
            val viewPager = page.parent.parent as ViewPager2
            // Pulls neighbours toward the centre: with offsetPx 20 and pageMarginPx 10, a page at
            // position 1 moves by 1 × -(40 + 10) = -50 px, and one at -1 moves +50 px.
            val myOffset = position * -(2 * offsetPx + pageMarginPx)
            if (viewPager.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                // In right-to-left layouts the shift is mirrored so neighbours still move toward
                // the centre.
                if (ViewCompat.getLayoutDirection(viewPager) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                    page.translationX = -myOffset
                } else {
                    page.translationX = myOffset
                }
            } else {
                page.translationY = myOffset
            }
        }
    }


    private fun setGridMenu() {
        /**
         * SetRecyclerView
         */
        rvHomeMenu.setHasFixedSize(true)
        rvHomeMenu.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL))
        rvHomeMenu.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        // Three columns, with dividers added in both directions between tiles.
        rvHomeMenu.layoutManager = GridLayoutManager(this, 3)
        adapter = MenuAdapter(this)
        rvHomeMenu.adapter = adapter
        adapter!!.setOnClickView(this)

        // Before any menu is cached, menuData is null and the forced unwrap throws; the catch
        // leaves the grid empty until a menumember response fills it.
        try {
            adapter!!.setItem(menuData!!)
        } catch (e: Exception) {

        }

    }


    /**
     * Maps a Configs menu id to its screen; an id with no branch does nothing. The bundle carrying
     * menuName is used only for the project page.
     */
    override fun onClickGridMenu(id: Int, menuName: String) {
        val bundle = Bundle()
        bundle.putString("menuName", menuName)
        /** 1 = จ่ายเงิน */
        /** 2 = คืบหน้าโครงการ */
        /** 5 = เรียกช่าง */
        /** 6 = ร้องเรียน */
        /** 7 = บทความ */
        /** 9 = เพิ่มสมาชิก */
        /** 11 = Mail And Parcel */
        /** 13 = ข้อมูลนิติ */
        /** 14 = แจ้งเหตุฉุกเฉิน */

        when (id) {
            Configs.MenuPayment -> openActivity(PaymentActivity::class.java)
            Configs.MenuHouseProgress -> openActivity(HouseProgressActivity::class.java)
            Configs.MenuPrivilege -> openActivity(PrivilegeActivity::class.java)
            Configs.MenuBeyondService -> openActivity(BeyondServiceActivity::class.java)
            Configs.MenuHomeCare -> openActivity(HomeCareActivity::class.java)
            Configs.MenuReport -> openActivity(ComplainActivity::class.java)
            Configs.MenuNewsEvent -> openActivity(BlogNewsActivity::class.java)
            Configs.MenuTips -> openActivity(TipsActivity::class.java)
            Configs.MenuAddMember -> openActivity(AddMemberActivity::class.java)
            Configs.MenuChatRoom -> openActivity(ChatRoomActivity::class.java)
            Configs.MenuMailParcel -> openActivity(MailAndParcelActivity::class.java)
            Configs.MenuJuristic -> openActivity(JuristicListActivity::class.java)
            Configs.MenuEmergencyCall -> openActivity(EmergencyCallActivity::class.java)
            Configs.MenuProjectNirvana -> openActivityWithBundle(ProjectNirvanaActivity::class.java, bundle)
        }
    }

    /**
     * Each request posts an empty JSON object to APICode.URL with a code naming the operation, and
     * the result is routed back by that code.
     */
    private fun getDataMemberAPI() {
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(this, this, JSONObject(), APICode.URL,
                "getdatamember", false, false)
    }

    private fun getNoticeAPI() {
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(this, this, JSONObject(), APICode.URL,
                "getnotification", false, false)
    }

    private fun getMenuMember() {
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(this, this, JSONObject(), APICode.URL,
                "menumember", false, false)
    }

    private fun getHomeMemberData() {
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(this, this, JSONObject(), APICode.URL,
                "gethomememberdata", false, false)
    }

    private fun getGuestProject() {
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(this, this, JSONObject(), APICode.URL,
                "getguestproject", false, false)
    }

    /**Logout Member*/
    fun setLogoutMember() {
        // Asks the server to log out; local member data is cleared only when the server reports
        // success.
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(this, this, JSONObject(),
                APICode.URL, "logoutmember", false, false)
    }

    override fun onSuccessResult(obj: JsonElement, apiCode: String) {

        when (apiCode) {
            "logoutmember" -> {
                val data = Gson().fromJson(obj, CMModel::class.java)
                // Status is upper-cased before comparison with Configs.SUCCESS.
                when (data.status.setTextUpperCase()) {
                    Configs.SUCCESS -> {
                        // Starts the login screen with the task cleared, then wipes the member
                        // preferences.
                        openActivityClearTask(this, SelectLoginActivity::class.java)
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                        clearSharePreMember()
                    }
                    else -> {
                        showDialogTextAlert(getString(R.string.dialog_warning), data.message)
                    }
                }

            }
            "getdatamember" -> {
                val data = Gson().fromJson(obj, CMModel::class.java)
                when (data.status.setTextUpperCase()) {
                    Configs.SUCCESS -> {
                        /**getDataMember */
                        this.setSharePreMember(this, "getdatamember", obj.toString())
                        this.setDataMember()
                        this.adapterHome!!.setItem(planData!!)
                        getHomeMemberData()
                    }
                    else -> {
                        // A failed getdatamember ends the refresh chain here, so the spinner is
                        // stopped before the warning.
                        if (swipeRefresh.isRefreshing)
                            swipeRefresh.isRefreshing = false

                        showDialogTextAlert(getString(R.string.dialog_warning), data.message)
                    }
                }
            }
            "menumember" -> {
                // End of the refresh chain. The response is cached and shown without checking its
                // status.
                if (swipeRefresh.isRefreshing)
                    swipeRefresh.isRefreshing = false
                this.setSharePreMember(this, "menumember", obj.toString())
                // setMenuMember now reads the cache just written, takes its non-empty branch,
                // hides the loading overlay and sets menuData for the adapter.
                this.setMenuMember()
                this.adapter!!.setItem(menuData!!)
            }
            "getnotification" -> {
                val data = Gson().fromJson<CMNotification>(obj, CMNotification::class.java)
                when (data.status.setTextUpperCase()) {
                    Configs.SUCCESS -> {
                        // Badge example: unread "0" hides the dot, "150" shows "99+", and "7"
                        // shows "7".
                        if (Integer.parseInt(data.unread) == 0) {
                            ivDotNoti.setViewVisible(false)
                        } else if (Integer.parseInt(data.unread) > 99) {
                            ivDotNoti.setViewVisible(true)
                            tvDotNoti.text = "99+"
                        } else {
                            ivDotNoti.setViewVisible(true)
                            tvDotNoti.text = data.unread
                        }
                    }
                    else -> {
                        ivDotNoti.setViewVisible(false)
                    }
                }
                // The response is cached whatever its status.
                this.setSharePreMember(this, "getnotification", obj.toString())
            }
            "gethomememberdata" -> {
                this.setSharePreMember(this, "homememberdata", obj.toString())
                /** ShareProfilePic */
                val data = this.getDataHomeMember()
                // The first entry's profile image is saved under "MemProfilePic", which onResume
                // loads into ivUserPic.
                this.setSharePreMember(this, "MemProfilePic", data!![0].mb_profile_img)
                // Continues the chain: the guest project is fetched next, and its result triggers
                // the menu fetch.
                getGuestProject()
            }
            "getguestproject" -> {
                this.setSharePreMember(this, "getguestproject", obj.toString())
                getMenuMember()
            }
        }

    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume so the receiver is never left registered while
        // paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver)
    }

    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                IntentFilter("noti_new"))

        // The unread count is refreshed on every resume, including the first.
        getNoticeAPI()

        // Skipped on the first resume after onCreate; on later resumes, such as returning from
        // another screen, the current page is saved and the menu is fetched again.
        if (!onCreateRunned) {
            this.setSharePreMember(this, "MemHomeSelect", this.vPagerTop.currentItem.toString())
            getMenuMember()
        } else {
            onCreateRunned = false
        }

        // The profile picture comes only from the preference written by the gethomememberdata
        // result, so it appears once that step has completed at least once.
        if (getSharePreMember(this, "MemProfilePic", "").isNotEmpty()) {
            val value = getSharePreMember(this, "MemProfilePic", "")
            setPicGlide(this, value, this.ivUserPic)
        }
    }

    override fun onErrorResult(msg: String, apiCode: String) {
        // Every failure, whatever its code, only stops the refresh spinner; no message is shown
        // here.
        if (swipeRefresh.isRefreshing)
            swipeRefresh.isRefreshing = false
    }

}
