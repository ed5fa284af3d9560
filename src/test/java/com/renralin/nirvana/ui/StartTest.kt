/*
 * Launches the app and checks its first screens. One test reads the API addresses stored from the
 * test server's port, checks both login choices and saves a screenshot of that screen. The other
 * stops the server first and expects the retry alert.
 */
package com.renralin.nirvana.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.Button
import com.renralin.nirvana.AppTest
import com.renralin.nirvana.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Native graphics mode makes Robolectric draw real pixels, so the bitmap below holds the rendered
 * screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest : AppTest() {

    @Test
    fun launcherReadsConfigAndShowsLoginChoice() {
        val splash = launchApp(grantLocation = false)
        val select = next(SelectLoginActivity::class.java)

        val prefs = splash.getSharedPreferences("prefs_system", 0)
        assertEquals("http://127.0.0.1:$port/api/", prefs.getString("URL_API", ""))
        assertEquals("http://127.0.0.1:$port/", prefs.getString("URL_API_CHAT", ""))
        assertTrue(select.findViewById<Button>(R.id.btnSelectMember).isShown)
        assertTrue(select.findViewById<Button>(R.id.btnSelectGuest).isShown)

        val root = select.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The PNG is written to target, a path relative to the directory the tests run in.
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun serverDownShowsTheRetryAlert() {
        stopServer()
        launchApp()
        waitFor("the retry alert") { latestAlertMessage() == "Cannot connect to the server. Please try again." }
    }
}
