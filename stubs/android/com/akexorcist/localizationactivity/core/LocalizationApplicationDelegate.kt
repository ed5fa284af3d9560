/*
 * Stand-in for akexorcist's localization library (not served by the registry): keeps the chosen
 * language in the app's preferences and applies it to a context's resources.
 */
package com.akexorcist.localizationactivity.core

import android.content.Context
import java.util.Locale

class LocalizationApplicationDelegate {

    fun setDefaultLanguage(context: Context, locale: Locale) {
        val prefs = prefs(context)
        if (!prefs.contains(KEY)) prefs.edit().putString(KEY, locale.language).apply()
    }

    fun getLanguage(context: Context): Locale = Locale(prefs(context).getString(KEY, Locale.ENGLISH.language)!!)

    fun setLanguage(context: Context, language: String) {
        prefs(context).edit().putString(KEY, language).apply()
    }

    @Suppress("DEPRECATION")
    fun attachBaseContext(context: Context): Context {
        val locale = getLanguage(context)
        Locale.setDefault(locale)
        val resources = context.resources
        val configuration = resources.configuration
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return context
    }

    private fun prefs(context: Context) = context.getSharedPreferences("localization", Context.MODE_PRIVATE)

    private companion object {
        const val KEY = "language"
    }
}
