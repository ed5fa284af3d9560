package com.renralin.nirvana

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import org.json.JSONObject
import java.net.ServerSocket
import java.net.Socket
import java.time.Duration

/**
 * Shared test helper: a fresh server replacement (stubs/server) per test, and the app driven in
 * Robolectric from its launcher the way a user would, following each screen it starts.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    private var server: Process? = null
    private val controllers = ArrayList<ActivityController<out Activity>>()
    protected var port = 0

    /** Seed data changes a test needs, applied to a copy of stubs/server/data.json. */
    open fun seed(data: JSONObject) {}

    @Before
    fun startServer() {
        // As on a device: Retrofit then hands its answers to the main looper.
        System.setProperty("java.vm.name", "Dalvik")
        port = ServerSocket(0).use { it.localPort }
        val data = JSONObject(File("stubs/server/data.json").readText()).also { seed(it) }
        val seedFile = File("target/data-$port.json").apply { writeText(data.toString()) }
        server = ProcessBuilder("node", "stubs/server/server.js", port.toString(), seedFile.path)
            .redirectOutput(File("target/server-$port.log")).redirectErrorStream(true).start()
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            try {
                Socket("127.0.0.1", port).close()
                break
            } catch (e: Exception) {
                if (System.currentTimeMillis() > deadline) fail("server replacement did not start")
                Thread.sleep(50)
            }
        }
        System.setProperty("nirvana.server", "http://127.0.0.1:$port")
    }

    @After
    fun stopServer() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        server?.destroy()
    }

    /** Stops the server replacement but leaves the screens up, as a dropped network would. */
    fun dropServer() {
        server?.destroy()
        server?.waitFor()
    }

    /** Runs the main looper (and its clock) until [condition] holds. */
    fun waitFor(what: String = "condition", timeoutMs: Long = 15_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (runCatching(condition).getOrDefault(false)) return
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T {
        val controller = Robolectric.buildActivity(cls, intent ?: Intent(RuntimeEnvironment.getApplication(), cls)).setup()
        controllers.add(controller)
        return controller.get()
    }

    /** Waits until the app starts a screen of [cls], then brings it up and returns it. */
    fun <T : Activity> next(cls: Class<T>, timeoutMs: Long = 15_000): T {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        waitFor("a start of ${cls.simpleName}", timeoutMs) {
            while (intent == null) {
                val started = app.nextStartedActivity ?: return@waitFor false
                if (started.component?.className == cls.name) intent = started
            }
            true
        }
        return launch(cls, intent)
    }

    /** Starts the manifest's launcher activity (with any push extras) and answers its permission request as given. */
    fun launchApp(grantLocation: Boolean = true, extras: Map<String, String> = emptyMap()): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
        @Suppress("UNCHECKED_CAST")
        val splash = launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
        val dexter = next(com.karumi.dexter.DexterActivity::class.java)
        val request = shadowOf(dexter).lastRequestedPermission
        if (request != null) {
            val result = if (grantLocation) android.content.pm.PackageManager.PERMISSION_GRANTED else android.content.pm.PackageManager.PERMISSION_DENIED
            dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
        }
        return splash
    }

    fun acceptPolicy() {
        waitFor("the policy dialog") { latestDialog()?.findViewById<View>(R.id.btnConfirm)?.isShown == true }
        latestDialog()!!.findViewById<View>(R.id.btnConfirm).performClick()
    }

    fun guestLogin(): com.renralin.nirvana.ui.LoginGuestActivity {
        launchApp()
        next(com.renralin.nirvana.ui.SelectLoginActivity::class.java).click(R.id.btnSelectGuest)
        return next(com.renralin.nirvana.ui.LoginGuestActivity::class.java)
    }

    /** Logs in as the seeded guest and returns the guest home. */
    fun guestHome(): com.renralin.nirvana.ui.MenuGuest.MainGuestActivity {
        val login = guestLogin()
        login.type(R.id.edtUserName, "guestanna")
        login.type(R.id.edtPassword, "anna1234")
        login.click(R.id.btnLoginGuest)
        acceptPolicy()
        return next(com.renralin.nirvana.ui.MenuGuest.MainGuestActivity::class.java)
    }

    fun memberLogin(): com.renralin.nirvana.ui.LoginMemberActivity {
        launchApp()
        next(com.renralin.nirvana.ui.SelectLoginActivity::class.java).click(R.id.btnSelectMember)
        return next(com.renralin.nirvana.ui.LoginMemberActivity::class.java)
    }

    /** Logs in as a seeded member (who has accepted the policy) and returns the member home. */
    fun memberHome(user: String = "somchai", password: String = "secret123"): com.renralin.nirvana.ui.MenuMember.HomeMemberActivity {
        val login = memberLogin()
        login.type(R.id.edtUserName, user)
        login.type(R.id.edtPassword, password)
        login.click(R.id.btnLoginMember)
        return next(com.renralin.nirvana.ui.MenuMember.HomeMemberActivity::class.java)
    }

    /** Opens the home menu entry with [menuId] and returns the screen of [cls] it starts. */
    fun <T : Activity> com.renralin.nirvana.ui.MenuMember.HomeMemberActivity.openMenu(menuId: Int, cls: Class<T>): T {
        val grid = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvHomeMenu)
        waitFor("the menu") { (grid.adapter?.itemCount ?: 0) > 0 }
        val names = getSharedPreferences("prefs_member", 0).getString("menumember", "")!!
        val ids = org.json.JSONObject(names).getJSONArray("data").let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("menu_id").toInt() } }
        grid.row(ids.indexOf(menuId)).findViewById<View>(R.id.btnMenu).performClick()
        return next(cls)
    }

    /** Grants what the app's next permission request asks for. */
    fun grantPermission() {
        val dexter = next(com.karumi.dexter.DexterActivity::class.java)
        shadowOf(dexter).lastRequestedPermission?.let { r ->
            dexter.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, IntArray(r.requestedPermissions.size) { android.content.pm.PackageManager.PERMISSION_GRANTED })
        }
    }

    /** Chooses the album in the screen's picture dialog and picks a picture there. */
    fun pickPicture(screen: Activity) {
        val chooser = latestDialog() as AlertDialog
        chooser.listView.performItemClick(chooser.listView, 1, 1)
        grantPermission()
        var request: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        waitFor("the gallery") { shadowOf(screen).nextStartedActivityForResult?.also { request = it } != null }
        val picture = File(screen.cacheDir, "picked.png")
        File("src/main/res/drawable/ic_member.png").copyTo(picture, overwrite = true)
        shadowOf(screen).receiveResult(request!!.intent, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(picture)))
    }

    /** The shown view with [id], where several (such as one per pager page) have it. */
    fun <T : View> Activity.shown(id: Int): T? {
        fun find(v: View): View? = if (v.id == id && v.isShown) v else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        @Suppress("UNCHECKED_CAST")
        return find(window.decorView) as T?
    }

    /** The view of the pager's page at [position] once it is laid out. */
    fun androidx.viewpager2.widget.ViewPager2.page(position: Int = currentItem): View =
        (getChildAt(0) as androidx.recyclerview.widget.RecyclerView).row(position)

    /** The row view at [position] once the list has laid it out. */
    fun androidx.recyclerview.widget.RecyclerView.row(position: Int): View {
        waitFor("row $position") { rowOrNull(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The row view at [position] if laid out; otherwise scrolls towards it and gives null. */
    fun androidx.recyclerview.widget.RecyclerView.rowOrNull(position: Int): View? {
        if (findViewHolderForAdapterPosition(position) == null && (adapter?.itemCount ?: 0) > position) scrollToPosition(position)
        return findViewHolderForAdapterPosition(position)?.itemView
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> controllerOf(activity: T) = controllers.first { it.get() === activity } as ActivityController<T>

    /** The class names of the screens started since the last call. */
    fun startedScreens(): List<String> {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        return generateSequence { app.nextStartedActivity }.map { it.component?.className ?: it.action ?: "" }.toList()
    }

    /** Binds one new holder to [positions] in turn, as recycling does, and returns its row. */
    @Suppress("UNCHECKED_CAST")
    fun androidx.recyclerview.widget.RecyclerView.rebind(vararg positions: Int): View {
        val adapter = adapter as androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>
        val holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(positions.last()))
        positions.forEach { adapter.onBindViewHolder(holder, it) }
        return holder.itemView
    }

    /** The slide timers still running. */
    fun timers() = Thread.getAllStackTraces().keys.count { it.name.startsWith("Timer-") && it.isAlive }

    /** Waits for two turns of auto-advancing [slides], the second within one tick of the first. */
    fun turnsEveryThreeSeconds(slides: androidx.viewpager2.widget.ViewPager2) {
        var shown = slides.currentItem
        waitFor("a slide turn", 7_000) { slides.currentItem != shown }
        shown = slides.currentItem
        waitFor("the next slide turn", 4_500) { slides.currentItem != shown }
    }

    /** Pulls the screen's swipe-to-refresh as a user would. */
    fun Activity.pullToRefresh(id: Int) {
        val layout = findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(id)
        layout.isRefreshing = true
        val listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** Posts [json] to the server replacement's [path] as another device would, and expects it taken. */
    fun postAsAnotherDevice(path: String, json: String) {
        val other = java.net.URL("http://127.0.0.1:$port/api/$path").openConnection() as java.net.HttpURLConnection
        other.requestMethod = "POST"
        other.doOutput = true
        other.setRequestProperty("Content-Type", "application/json")
        other.outputStream.write(json.toByteArray())
        org.junit.Assert.assertEquals(200, other.responseCode)
    }

    /** The requests the server replacement has answered, as "METHOD /path?query". */
    fun serverLog(): List<String> = File("target/server-$port.log").readLines()

    fun getString(id: Int): String = RuntimeEnvironment.getApplication().getString(id)

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    fun latestAlertMessage(): String? = latestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    fun clickAlert(which: Int = AlertDialog.BUTTON_POSITIVE) {
        (latestDialog() as AlertDialog).getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Hands this finished screen's result back to the screen that started it. */
    fun Activity.returnTo(starter: Activity) {
        shadowOf(starter).receiveResult(intent, shadowOf(this).resultCode, shadowOf(this).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun Activity.type(id: Int, text: String) {
        findViewById<TextView>(id).text = text
    }
}
