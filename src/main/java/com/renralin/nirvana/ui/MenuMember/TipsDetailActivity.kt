/*
 * Shows an HTML tip from the launching screen in a WebView, under a gray status bar and a header
 * titled through setMenuNameFromID. onCreate sets the layout first, then wires the back button and
 * fills the WebView from the "data" bundle's "htmlContent" string.
 */
package com.renralin.nirvana.ui.MenuMember

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R

class TipsDetailActivity : BaseActivity() {
    //-----------------------------------------
    //Lifecycle
    //-----------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the findViewById calls below, or they find no views.
        setContentView(R.layout.activity_tips_detail)

        //Set status bar color
        val tintColorID = ContextCompat.getColor(this,R.color.gray)
        setStatusBarColor(tintColorID,this.window)

        //Set header view
        val tvTitle : TextView  = findViewById(R.id.tvHeadTitle)
        setMenuNameFromID(8,tvTitle)

        //Set other view
        setClick()
        setView()

    }

    //--------------------------------
    //Set Click button
    //--------------------------------
     private fun setClick(){
         val btnHeadBack : ImageView = findViewById(R.id.btnHeadBack)
         btnHeadBack.setOnClickListener(object : View.OnClickListener {
             override fun onClick(v: View?) {
                 onBackPressed()
             }
         })
    }

    //--------------------------------
    //Set content view
    //--------------------------------
    private fun setView() {
        //Get bundle data from previous activity
        val bundle = this.intent!!.extras
        // Both !! throw if the activity starts without extras, while a missing "data" bundle just
        // leaves the WebView empty.
        val b = bundle!!.getBundle("data")

        if (b != null) {
            //Initial Webview component
            findViewById<WebView>(R.id.webView).webViewClient = WebViewClient()
            findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
            // Together with the next line, this keeps pinch zoom but hides the on-screen zoom
            // buttons.
            findViewById<WebView>(R.id.webView).settings.builtInZoomControls = true
            findViewById<WebView>(R.id.webView).settings.displayZoomControls = false

            //Set Webview client
            val webViewClient = object : WebViewClient() {
                // Opens every link in this same WebView; returning true tells it the load is
                // handled here.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    view.loadUrl(url)
                    return true
                }
                // Shows each load error as a short toast with the error text.
                override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                    Toast.makeText(
                        this@TipsDetailActivity,
                        "Error : $description",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            // Replaces the plain client set above so these overrides apply; the content then loads
            // with no base URL, or as an empty page if "htmlContent" is absent.
            findViewById<WebView>(R.id.webView).webViewClient = webViewClient

            //Load data to webview
            findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, b.getString("htmlContent", ""), "text/html", "UTF-8", null)
        }
    }
}
