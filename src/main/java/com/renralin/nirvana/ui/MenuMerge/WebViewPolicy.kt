package com.renralin.nirvana.ui.MenuMerge

import android.content.Context
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

/**
 * Shows the policy text (HTML) in the given WebView; the progress bar hides once it is loaded.
 */
class WebViewPolicy {
    fun setWebView(context: Context, webView: WebView, loadingWebView: ProgressBar, text: String) {
        loadingWebView.visibility = View.VISIBLE
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                loadingWebView.visibility = View.GONE
            }
        }
        webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null)
    }
}
