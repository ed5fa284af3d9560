/*
 * Loads, in a WebView, the URL stored under "url" in a "data" bundle of the Intent extras.
 * JavaScript and pinch zoom are on, and the zoom buttons are hidden. Clicked links are
 * intercepted: mailto: opens an ACTION_SENDTO intent, tel: opens ACTION_DIAL, and any other link
 * loads in the same WebView. A progress callback shows the loading view until progress reaches 75.
 * Back steps through the WebView history first and leaves the screen only when there is no earlier
 * page. The activity finishes when the data bundle is absent.
 */
package com.renralin.nirvana.ui.MenuMerge

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import kotlinx.android.synthetic.main.activity_web_view.*

class WebViewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)

        val color = ContextCompat.getColor(this@WebViewActivity, R.color.gray)
        setStatusBarColor(color, window)

        // extras!! throws if the Intent carries no extras at all; only a missing "data" bundle
        // reaches the finish() branch.
        val bundle : Bundle? = intent.extras!!.getBundle("data")

        if(bundle != null) {
            val url = bundle.getString("url")

            webView.webViewClient = WebViewClient()
            // this will enable the javascript.
            webView.settings.javaScriptEnabled = true
            webView.settings.builtInZoomControls = true
            webView.settings.displayZoomControls = false

            // mailto: and tel: links go to external apps, everything else stays in the WebView
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                webView.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(
                        view: WebView,
                        request: WebResourceRequest
                    ): Boolean {
                        val uri: Uri = request.url

                        if (uri.toString().startsWith("mailto:")) {
                            startActivity(Intent(Intent.ACTION_SENDTO, uri))
                        } else if (uri.toString().startsWith("tel:")) {
                            startActivity(Intent(Intent.ACTION_DIAL, uri))
                        } else {
                            view.loadUrl(uri.toString())
                        }

                        // Returning true tells the WebView that the app handled the URL, so
                        // ordinary links load only through the explicit loadUrl above.
                        return true
                    }
                }
            } else {
                webView.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        if (url.startsWith("mailto:")) {
                            startActivity(
                                Intent(
                                    Intent.ACTION_SENDTO,
                                    Uri.parse(url)
                                )
                            )
                        } else if (url.startsWith("tel:")) {
                            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
                        } else {
                            view.loadUrl(url)
                        }

                        return true
                    }
                }
            }

            webView.webChromeClient = object : WebChromeClient(){
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)

                    // For example, at progress 60 the loading view stays visible, and at 75 or
                    // more it hides, so it can vanish before the page has finished.
                    if (newProgress >= 75)
                        setViewVisible(loadingWebView, false)
                    else
                        setViewVisible(loadingWebView, true)
                }
            }

            webView.loadUrl(url)
        }else{
            finish()
        }
    }

    override fun onBackPressed() {
        // canGoBack is true when the WebView has earlier pages, so Back moves through its history
        // before closing the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
