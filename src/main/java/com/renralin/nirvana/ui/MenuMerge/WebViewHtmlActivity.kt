/*
 * Reads every field from the optional "data" bundle, falling back to an empty Bundle so that
 * missing extras give empty strings instead of a crash. Back steps through the WebView's history
 * before leaving the screen.
 */
package com.renralin.nirvana.ui.MenuMerge

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R

/**
 * Shows one article, notice or tip from the "data" bundle: headTitle in the bar, and for tipsType
 * "link" the page at tipsLink, otherwise the picture, title, date and htmlContent.
 */
class WebViewHtmlActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view_html)
        setStatusBarColor(ContextCompat.getColor(this, R.color.gray), window)

        val data = intent.getBundleExtra("data") ?: Bundle()
        findViewById<TextView>(R.id.tvHeadTitle).text = data.getString("headTitle", "")
        findViewById<ImageView>(R.id.btnHeadBack).setOnClickListener { onBackPressed() }

        val webView = findViewById<WebView>(R.id.webView)
        val loading = findViewById<ProgressBar>(R.id.loadingWebView)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to a
        // browser app.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // The spinner shows only while progress is below 75, so at 80 it is already
                // hidden, before the page has fully loaded.
                setViewVisible(loading, newProgress < 75)
            }
        }

        // Any tipsType other than "link", including none, takes the HTML path.
        val isLink = data.getString("tipsType") == "link"
        val title = data.getString("tipsTitle", "")
        val image = data.getString("tipsImg", "")
        // Title and date are shown or hidden together, based only on the title.
        setViewVisible(findViewById<TextView>(R.id.tvTitle), !isLink && title.isNotEmpty())
        setViewVisible(findViewById<TextView>(R.id.tvDate), !isLink && title.isNotEmpty())
        setViewVisible(findViewById<ImageView>(R.id.ivPicHead), !isLink && image.isNotEmpty())
        if (isLink) {
            webView.loadUrl(data.getString("tipsLink", ""))
        } else {
            findViewById<TextView>(R.id.tvTitle).text = title
            findViewById<TextView>(R.id.tvDate).text = data.getString("tipsDate", "")
            if (image.isNotEmpty()) setPicGlide(this, image, findViewById(R.id.ivPicHead))
            // With a null base URL the page is treated as about:blank, so relative links and
            // images in htmlContent do not resolve.
            webView.loadDataWithBaseURL(null, data.getString("htmlContent", ""), "text/html", "UTF-8", null)
        }
    }

    override fun onBackPressed() {
        // The WebView is looked up again because onCreate keeps it only in a local variable.
        val webView = findViewById<WebView>(R.id.webView)
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
