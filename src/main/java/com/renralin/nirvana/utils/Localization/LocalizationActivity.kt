package com.renralin.nirvana.utils.Localization

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.akexorcist.localizationactivity.core.LocalizationApplicationDelegate
import java.util.Locale

/**
 * Activity that keeps the app's chosen language: every screen starts in it, and setLanguage stores
 * a new one and recreates the screen.
 */
open class LocalizationActivity : AppCompatActivity() {

    private val localizationDelegate = LocalizationApplicationDelegate()

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(localizationDelegate.attachBaseContext(newBase!!))
    }

    fun getCurrentLanguage(): Locale = localizationDelegate.getLanguage(this)

    fun setLanguage(language: String) {
        if (getCurrentLanguage().language != language) {
            localizationDelegate.setLanguage(this, language)
            localizationDelegate.attachBaseContext(this)
            recreate()
        }
    }
}
