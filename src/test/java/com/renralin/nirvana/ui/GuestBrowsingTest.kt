/*
 * Exercises the guest screens reached from the home menu and drawer: project types and details
 * with gallery, map, reviews and interest form, promotions, pre-sale registration, contact, about
 * us, news paging, notices, the notification switch and language. Two flags change what the seed
 * override puts in the server's data, and tests that set one restart the server afterwards.
 * Helpers open a home menu card by row, find the project list inside the current ViewPager2 page,
 * and walk from the home to the first project's detail. Slide timers are checked by comparing
 * timer counts before and after a screen is closed or refreshed.
 */
package com.renralin.nirvana.ui

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.renralin.nirvana.AppTest
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuGuest.AboutGuestActivity
import com.renralin.nirvana.ui.MenuGuest.ContactGuestActivity
import com.renralin.nirvana.ui.MenuGuest.GuestPromotionActivity
import com.renralin.nirvana.ui.MenuGuest.GuestRegisterActivity
import com.renralin.nirvana.ui.MenuGuest.HomeInfoActivity
import com.renralin.nirvana.ui.MenuGuest.HomeInfoGalleryActivity
import com.renralin.nirvana.ui.MenuGuest.HomeInfoMapActivity
import com.renralin.nirvana.ui.MenuGuest.HomeInfoRegisActivity
import com.renralin.nirvana.ui.MenuGuest.HomeInfoReviewActivity
import com.renralin.nirvana.ui.MenuGuest.MainGuestActivity
import com.renralin.nirvana.ui.MenuGuest.ProjectNirvanaActivity
import com.renralin.nirvana.ui.MenuGuest.ProjectNirvanaFragment
import com.renralin.nirvana.ui.MenuMember.NoticeMemberActivity
import com.renralin.nirvana.ui.MenuMerge.BlogNewsActivity
import com.renralin.nirvana.ui.MenuMerge.ContactUSActivity
import com.renralin.nirvana.ui.MenuMerge.WebViewHtmlActivity
import com.renralin.nirvana.utils.exoplayer.ExoMainActivity
import com.google.android.gms.maps.SupportMapFragment
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class GuestBrowsingTest : AppTest() {

    /**
     * Adds 25 posts in seed so that the news tab has a second page.
     */
    private var morePosts = false
    /**
     * Empties the promotions list so that the promotions screen has nothing to show.
     */
    private var noPromotions = false

    override fun seed(data: JSONObject) {
        if (noPromotions) data.put("promotions", JSONArray())
        if (morePosts) {
            val posts = data.getJSONArray("posts")
            // Each extra post is marked with "title" "news". The paging test expects 27 news posts
            // in all: 20 on the first page and 7 after.
            for (i in 1..25) posts.put(JSONObject().put("blog_id", "x$i").put("title", "news").put("blog_title", "Notice $i")
                .put("blog_date", "01/01/2026").put("blog_content", "<p>$i</p>").put("blog_img", "").put("blog_type", "content").put("blog_link", ""))
        }
    }

    private fun openMenu(home: MainGuestActivity, position: Int) {
        // Menu rows used here are 0 for projects, 1 for promotions, 2 for news and 3 for contact.
        home.findViewById<RecyclerView>(R.id.rvMenuHome).row(position).findViewById<View>(R.id.btnCard).performClick()
    }

    private fun projectList(projects: ProjectNirvanaActivity): RecyclerView? =
        projects.shown<ViewPager2>(R.id.viewPager)?.page()?.findViewById(R.id.rvProjectHome)

    private fun projectDetail(): HomeInfoActivity {
        openMenu(guestHome(), 0)
        val projects = next(ProjectNirvanaActivity::class.java)
        // Waits until row 0 has a view holder before tapping its card.
        waitFor("the project list") { projectList(projects)?.findViewHolderForAdapterPosition(0) != null }
        projectList(projects)!!.row(0).findViewById<View>(R.id.btnCardView).performClick()
        val detail = next(HomeInfoActivity::class.java)
        // Returns only once the detail block shows, so callers tap buttons on a loaded screen.
        waitFor("the project detail") { detail.findViewById<View>(R.id.blockDetail).isShown }
        return detail
    }

    @Test
    fun browsesHomeTypesAndProjectsIntoADetail() {
        openMenu(guestHome(), 0)
        val projects = next(ProjectNirvanaActivity::class.java)
        // The first home type lists 2 projects, and tapping the second type's card swaps the list
        // to its 1 condominium.
        waitFor("the first type's projects") { projectList(projects)?.adapter?.itemCount == 2 }
        projects.findViewById<RecyclerView>(R.id.rvTypeProject).row(1).findViewById<View>(R.id.btnCard).performClick()
        waitFor("the condominiums") { projectList(projects)?.adapter?.itemCount == 1 }
        // Turned, the screen keeps the one chosen type's list.
        val turned = controllerOf(projects).recreate().get()
        // After recreation there must be exactly one project fragment; a second one would mean two
        // lists on the page.
        assertEquals(1, turned.supportFragmentManager.fragments.count { it is ProjectNirvanaFragment })
        waitFor("the condominiums again") { projectList(turned)?.adapter?.itemCount == 1 }
        val card = projectList(turned)!!.row(0)
        assertEquals("Sky Condo", card.findViewById<TextView>(R.id.tvTitle).text.toString())
        card.findViewById<View>(R.id.btnCardView).performClick()
        val detail = next(HomeInfoActivity::class.java)
        waitFor("the detail") { detail.findViewById<TextView>(R.id.tvConcept).text.toString() == "City living above the park." }
        assertEquals("Sky Condo", detail.findViewById<TextView>(R.id.tvHeadTitle).text.toString())
    }

    @Test
    fun showsTheGalleryAsGridThenSlides() {
        projectDetail().click(R.id.btnInfoGallery)
        val gallery = next(HomeInfoGalleryActivity::class.java)
        val grid = gallery.findViewById<RecyclerView>(R.id.rvGridList)
        // There are 3 pictures. Tapping the third opens the slides at index 2, and back returns to
        // the grid instead of leaving the screen.
        assertEquals(3, grid.adapter!!.itemCount)
        grid.row(2).findViewById<View>(R.id.ivPicShow).performClick()
        assertTrue(gallery.findViewById<View>(R.id.blockSlideList).isShown)
        assertEquals(2, gallery.findViewById<ViewPager2>(R.id.vpSlideList).currentItem)
        gallery.onBackPressed()
        assertTrue(grid.isShown)
    }

    @Test
    fun putsTheProjectOnTheMap() {
        projectDetail().click(R.id.btnInfoMap)
        val map = next(HomeInfoMapActivity::class.java)
        val fragment = map.supportFragmentManager.findFragmentById(R.id.fragmentMap) as SupportMapFragment
        // The fragment's private map field is read by reflection, and read again on each poll
        // because it is only set once the map is ready.
        val googleMap = SupportMapFragment::class.java.getDeclaredField("map").apply { isAccessible = true }
        waitFor("the marker") { (googleMap.get(fragment) as com.google.android.gms.maps.GoogleMap).markers.isNotEmpty() }
        val shown = googleMap.get(fragment) as com.google.android.gms.maps.GoogleMap
        // The marker sits at the project's latitude of 13.7563, within 1e-9, and the camera zoom
        // is 17.
        assertEquals(13.7563, shown.markers[0].options.position!!.latitude, 1e-9)
        assertEquals(17f, shown.camera!!.zoom)
        // The graphic button swaps the Google map block for the project's map image.
        map.click(R.id.btnMapGraphic)
        assertTrue(map.findViewById<View>(R.id.ivMapGraphic).isShown)
        assertFalse(map.findViewById<View>(R.id.blockMapGoogle).isShown)
    }

    @Test
    fun playsAnUploadedReviewAndOpensALinkedOne() {
        projectDetail().click(R.id.btnInfoReview)
        val reviews = next(HomeInfoReviewActivity::class.java)
        val list = reviews.findViewById<RecyclerView>(R.id.rvGridList)
        list.row(0).findViewById<View>(R.id.ivPicShow).performClick()
        val player = next(ExoMainActivity::class.java)
        // An uploaded review plays in ExoMainActivity with a URL built on the test server's port,
        // passed in the "data" bundle.
        assertEquals("http://127.0.0.1:$port/files/garden-ville.mp4", player.intent.getBundleExtra("data")!!.getString("url"))

        list.row(1).findViewById<View>(R.id.ivPicShow).performClick()
        // A linked review is handed to another app. Robolectric records the started intent, which
        // is an ACTION_VIEW with the video link.
        val view = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://www.youtube.com/watch?v=abc123XYZ", view.dataString)
    }

    @Test
    fun registersInterestInTheProject() {
        projectDetail().click(R.id.btnInfoRegister)
        val form = next(HomeInfoRegisActivity::class.java)
        // The first name is filled in from the guest's profile, and Details must be entered before
        // sending.
        assertEquals("Anna", form.findViewById<EditText>(R.id.edtFirstName).text.toString())
        form.click(R.id.btnSent)
        assertEquals("Please enter Details", form.findViewById<EditText>(R.id.edtDetail).error.toString())
        form.type(R.id.edtDetail, "A corner home, please")
        form.click(R.id.btnSent)
        waitFor("the thank-you") { latestDialog()?.findViewById<TextView>(R.id.tvHead)?.text?.toString() == getString(R.string.dialog_guest_register_thank_you) }
    }

    @Test
    fun slidesPromotionsAndOpensThePreSaleForm() {
        openMenu(guestHome(), 1)
        val promotions = next(GuestPromotionActivity::class.java)
        waitFor("the slides") { promotions.findViewById<ViewPager2>(R.id.vpSlidePromo)?.adapter?.itemCount == 2 }
        turnsEveryThreeSeconds(promotions.findViewById(R.id.vpSlidePromo))
        promotions.click(R.id.btnPromotionRegister)
        next(GuestRegisterActivity::class.java)
        // The count is taken after the register screen opens, so any drop seen after destroy comes
        // from closing the promotions screen.
        val ticking = timers()
        controllerOf(promotions).pause().stop().destroy()
        // The count must fall once the screen is destroyed, which shows its slide timer was
        // stopped.
        waitFor("the slide timer to stop", 2_000) { timers() < ticking }
    }

    @Test
    fun theBannersTurnOnOneTimer() {
        val home = guestHome()
        turnsEveryThreeSeconds(home.findViewById(R.id.vpSlide))
        // The linked banner's page reused for the unlinked one opens nothing.
        val pages = home.findViewById<ViewPager2>(R.id.vpSlide).getChildAt(0) as RecyclerView
        assertFalse(pages.rebind(0, 1).findViewById<View>(R.id.ivSlidePic).hasOnClickListeners())
        // Refreshing rebuilds the banners. An equal count after it shows the old timer stopped
        // instead of running beside a new one.
        val ticking = timers()
        home.pullToRefresh(R.id.swipeRefresh)
        waitFor("the refresh to finish") { !home.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing }
        waitFor("the old timer to stop", 2_000) { timers() == ticking }
    }

    @Test
    fun noPromotionsClosesTheScreen() {
        noPromotions = true
        stopServer()
        startServer()
        openMenu(guestHome(), 1)
        val promotions = next(GuestPromotionActivity::class.java)
        // With an empty promotions list the screen shows the no-data alert and is finishing once
        // that alert is dismissed.
        waitFor("the no-data notice") { latestAlertMessage() == getString(R.string.dialog_no_data) }
        clickAlert()
        assertTrue(promotions.isFinishing)
    }

    @Test
    fun sendsThePreSaleRegistration() {
        val home = guestHome()
        home.click(R.id.btnNavRegister)
        val form = next(GuestRegisterActivity::class.java)
        assertEquals("Anna Lee", form.findViewById<EditText>(R.id.edtName).text.toString())
        // Sending stays disabled until the privacy checkbox is ticked.
        assertFalse(form.findViewById<View>(R.id.btnSent).isEnabled)
        form.findViewById<CheckBox>(R.id.checkPrivacyPolicy).isChecked = true
        form.click(R.id.btnSent)
        // The first missing choice reported is the home type: the "please select" text joined to
        // the type label.
        waitFor("the missing home type") { latestAlertMessage() == getString(R.string.please_select) + getString(R.string.register_type_project) }
        clickAlert()

        // Choices go in order (home type, then project type, then project name). Each spinner is
        // waited for until shown, and then until its selection holds.
        for ((spinner, position) in listOf(R.id.spinHomeType to 1, R.id.spinProjectType to 1, R.id.spinProjectName to 2)) {
            waitFor("the spinner") { form.findViewById<Spinner>(spinner).isShown }
            form.findViewById<Spinner>(spinner).setSelection(position)
            waitFor("the selection") { form.findViewById<Spinner>(spinner).selectedItemPosition == position }
        }
        val range = form.findViewById<CrystalRangeSeekbar>(R.id.rangeSeekbar1)
        val t = SystemClock.uptimeMillis()
        // A tap at 10% of the bar's width moves the range, and the minimum label then ends with
        // the million unit.
        range.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, range.width * 0.1f, 10f, 0))
        range.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, range.width * 0.1f, 10f, 0))
        assertTrue(form.findViewById<TextView>(R.id.textMin).text.endsWith(getString(R.string.million)))
        form.click(R.id.btnSent)
        // With all choices made, a way to be contacted is still required; ticking phone lets the
        // form through.
        waitFor("the contact question") { latestAlertMessage() == getString(R.string.please_select_contact_you_from) }
        clickAlert()
        form.findViewById<CheckBox>(R.id.checkTel).isChecked = true
        form.click(R.id.btnSent)
        waitFor("the thank-you") { latestDialog()?.findViewById<TextView>(R.id.tvHead)?.text?.toString() == getString(R.string.dialog_guest_register_thank_you) }
    }

    @Test
    fun sendsTheContactForm() {
        openMenu(guestHome(), 3)
        val form = next(ContactGuestActivity::class.java)
        // The phone number is filled in from the guest's profile, and Topic is checked before
        // Detail.
        assertEquals("0811111111", form.findViewById<EditText>(R.id.edtPhone).text.toString())
        form.click(R.id.btnSent)
        assertEquals("Please enter Topic", form.findViewById<EditText>(R.id.edtTopic).error.toString())
        form.type(R.id.edtTopic, "Visit")
        form.type(R.id.edtDetail, "Can I visit on Sunday?")
        form.click(R.id.btnSent)
        waitFor("the thank-you") { latestDialog()?.findViewById<TextView>(R.id.tvHead)?.text?.toString() == getString(R.string.dialog_guest_register_thank_you) }
    }

    @Test
    fun showsAboutUsAndDialsTheContactNumber() {
        val home = guestHome()
        home.click(R.id.btnNavAboutUs)
        val about = next(AboutGuestActivity::class.java)
        waitFor("about us") { about.findViewById<RecyclerView>(R.id.rvAboutUs).adapter?.itemCount == 2 }
        // The drawer is clicked on the home screen, which stays alive behind the about screen.
        home.click(R.id.btnNavContactUs)
        val contact = next(ContactUSActivity::class.java)
        waitFor("the phone number") { contact.findViewById<TextView>(R.id.tvContactTel).text.toString() == "021234567" }
        // Tapping the number starts ACTION_DIAL with a tel: URI.
        contact.click(R.id.tvContactTel)
        val dial = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:021234567", dial.dataString)
    }

    @Test
    fun pagesNewsAndOpensAnArticle() {
        morePosts = true
        stopServer()
        startServer()
        openMenu(guestHome(), 2)
        val blog = next(BlogNewsActivity::class.java)
        // Page 1 of the pager is the news tab, switched to without animation.
        blog.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(1, false)
        waitFor("the first page of news") { newsList(blog)?.adapter?.itemCount == 20 }
        // Scrolling to the 20th post is expected to fetch the next page.
        newsList(blog)!!.scrollToPosition(19)
        waitFor("the next page") { newsList(blog)!!.adapter!!.itemCount == 27 }
        newsList(blog)!!.scrollToPosition(0)
        newsList(blog)!!.row(0).findViewById<View>(R.id.btnCardView).performClick()
        val article = next(WebViewHtmlActivity::class.java)
        assertEquals("Garden Ville phase two opens", article.findViewById<TextView>(R.id.tvTitle).text.toString())
        // The article's HTML reaches the WebView through loadDataWithBaseURL, read back through
        // Robolectric's shadow.
        assertEquals("<p>Phase two opens for visits this weekend.</p>", shadowOf(article.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data)
    }

    private fun newsList(blog: BlogNewsActivity): RecyclerView? {
        // The news list lives on page 1 of the blog pager.
        return blog.findViewById<ViewPager2>(R.id.viewPager).page(1).findViewById(R.id.rvTabEvent)
    }

    @Test
    fun readsANotificationAndTheBadgeDrops() {
        val home = guestHome()
        // The badge starts at 2 unread notices.
        waitFor("the unread badge") { home.findViewById<TextView>(R.id.tvDotNoti).text.toString() == "2" }
        home.click(R.id.btnNoti)
        val notices = next(NoticeMemberActivity::class.java)
        val list = notices.findViewById<RecyclerView>(R.id.rvNotiMember)
        waitFor("the notices") { list.adapter?.itemCount == 2 }
        // The row of a notice with a page, reused for one without, opens nothing.
        assertFalse(list.rebind(0, 1).findViewById<View>(R.id.btnCard).hasOnClickListeners())
        list.row(0).findViewById<View>(R.id.btnCard).performClick()
        val page = next(WebViewHtmlActivity::class.java)
        assertEquals("Year-end promotion", page.findViewById<TextView>(R.id.tvHeadTitle).text.toString())
        notices.onBackPressed()
        // The result NoticeMemberActivity would send is delivered to the home. After a pause and
        // resume, the badge is expected to read 1.
        shadowOf(home).receiveResult(Intent(home, NoticeMemberActivity::class.java), android.app.Activity.RESULT_OK, Intent())
        controllerOf(home).pause().resume()
        waitFor("one unread left") { home.findViewById<TextView>(R.id.tvDotNoti).text.toString() == "1" }
    }

    @Test
    fun aPushNoticeOpensTheNoticesOnce() {
        val login = guestLogin()
        login.type(R.id.edtUserName, "guestanna")
        login.type(R.id.edtPassword, "anna1234")
        login.click(R.id.btnLoginGuest)
        acceptPolicy()
        next(MainGuestActivity::class.java)
        // The relaunch carries a notice push's extras: notice type and id n1.
        launchApp(extras = mapOf("isNoticeType" to "notice", "ShowNoticeFromId" to "n1"))
        next(LoginGuestActivity::class.java)
        val home = next(MainGuestActivity::class.java)
        next(NoticeMemberActivity::class.java)
        // This first result, which includes the opened notices, is discarded. The check after the
        // refresh is that the next call lists no NoticeMemberActivity.
        startedScreens()
        home.pullToRefresh(R.id.swipeRefresh)
        waitFor("the refresh to finish") { !home.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing }
        assertTrue(startedScreens().none { it == NoticeMemberActivity::class.java.name })
    }

    @Test
    fun theNotificationSwitchIsSavedWithoutARequestOnOpening() {
        val home = guestHome()
        val switch = home.findViewById<SwitchCompat>(R.id.switchNoti)
        // The switch starts on, and turning it off saves MemSwitchNoti as false.
        assertTrue(switch.isChecked)
        switch.isChecked = false
        waitFor("the saved switch") { !home.getSharedPreferences("prefs_guest", 0).getBoolean("MemSwitchNoti", true) }
        // Exactly one PUT to /api/updateFCM is logged, so opening the home with the switch on sent
        // none and the toggle sent one.
        assertEquals(1, serverLog().count { it.startsWith("PUT /api/updateFCM") })
        // With the server gone, the switch goes back once and stays.
        dropServer()
        switch.isChecked = true
        waitFor("the failed update") { latestAlertMessage() == getString(R.string.connect_server_retry) }
        clickAlert()
        // After the failure alert is dismissed, the switch returns to off.
        waitFor("the switch back") { !switch.isChecked }
        // Two rounds of waiting and moving the main looper on by a second give any repeated
        // request or alert time to appear. The switch must stay off and no alert may be left.
        repeat(2) {
            Thread.sleep(500)
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        }
        assertFalse(switch.isChecked)
        assertEquals(null, latestAlertMessage())
    }

    @Test
    fun switchesTheLanguage() {
        val home = guestHome()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.blockLanguage).visibility)
        home.click(R.id.btnNavLangGuest)
        // Tapping the language button stores "th" under "language" in the localization
        // preferences.
        assertEquals("th", home.getSharedPreferences("localization", 0).getString("language", ""))
    }
}
