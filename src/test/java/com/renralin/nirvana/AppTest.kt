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

    @Before
    fun startServer() {
        // As on a device: Retrofit then hands its answers to the main looper.
        System.setProperty("java.vm.name", "Dalvik")
        port = ServerSocket(0).use { it.localPort }
        server = ProcessBuilder("node", "stubs/server/server.js", port.toString())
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

    /** Starts the manifest's launcher activity and answers its permission request as given. */
    fun launchApp(grantLocation: Boolean = true): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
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

    fun getString(id: Int): String = RuntimeEnvironment.getApplication().getString(id)

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    fun latestAlertMessage(): String? = (latestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    fun clickAlert(which: Int = AlertDialog.BUTTON_POSITIVE) {
        (latestDialog() as AlertDialog).getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun Activity.type(id: Int, text: String) {
        findViewById<TextView>(id).text = text
    }
}
