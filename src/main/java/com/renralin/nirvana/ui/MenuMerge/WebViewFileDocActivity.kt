/*
 * Shows one attached file full screen, choosing a viewer from the "fileType" string in the
 * intent's "data" bundle. setView sets the header title, then sends image types to imgView and
 * "pdf" to pdfView. A PDF is URL-decoded and downloaded through FileLoader. The shared loading
 * dialog stays up from the start of the download until onLoad or onError dismisses it.
 */
package com.renralin.nirvana.ui.MenuMerge

import android.app.Dialog
import android.os.Bundle
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.krishna.fileloader.FileLoader
import com.krishna.fileloader.listener.FileRequestListener
import com.krishna.fileloader.pojo.FileResponse
import com.krishna.fileloader.request.FileLoadRequest
import kotlinx.android.synthetic.main.activity_web_view_file_doc.*
import java.io.File
import java.net.URLDecoder

class WebViewFileDocActivity : BaseActivity() {
    private lateinit var loading : Dialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view_file_doc)
        setStatusBarColor(ContextCompat.getColor(this, R.color.gray), window)
        // The dialog must be assigned before setView runs, because the PDF path shows it at once
        // and the listener dismisses it later.
        loading = loadingDialogCancel(this, true)
        setClick()
        setView()
    }

    private fun setClick() {
        btnHeadBack.setOnClickListener { onBackPressed() }
    }

    private fun setView() {
        // The launching intent must carry extras. Only a missing "data" bundle is handled, by
        // leaving through the back action.
        val b = intent.extras!!.getBundle("data")

        if(b != null){
            // A missing string becomes the text "null" through toString, so an absent fileType
            // matches no branch below.
            val fileType = b.getString("fileType").toString()
            val fileName = b.getString("fileName").toString()
            val fileUrl = b.getString("fileUrl").toString()
            tvHeadTitle.text = fileName

            // Matching is exact and case sensitive, so "PDF" or any unlisted type makes no view
            // visible and leaves only the title.
            when(fileType) {
                "img" -> setViewFromImage(fileUrl)
                "jpg" -> setViewFromImage(fileUrl)
                "pdf" -> setViewFromPDF(fileUrl)
                "png" -> setViewFromImage(fileUrl)
                "jpeg" -> setViewFromImage(fileUrl)
            }
        } else{
            onBackPressed()
        }
    }

    private fun setViewFromMsOffice(uri: String) {
        setViewVisible(webView, true)
        webView.webViewClient = WebViewClient()
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false

        // Office documents are rendered through the Google Docs viewer
        val url = "https://docs.google.com/gview?url=$uri"
        webView.loadUrl(url)
    }

    private fun setViewFromImage(uri: String) {
        setViewVisible(imgView, true)
        setPicGlide(this, uri, imgView)
    }

    private fun setViewFromPDF(uri: String) {
        loading.show()
        setViewVisible(pdfView, true)

        // Escapes such as "%20" become a space, so an encoded URL is requested in plain form.
        val urlDecode = URLDecoder.decode(uri, "UTF-8")
        this.isLogE("urlDecode", urlDecode)

        // Download the file into the "NirvanaFile" directory, then show it in the PDF viewer
        FileLoader.with(this)
            .load(urlDecode,false)
            .fromDirectory("NirvanaFile", 1)
            .asFile(object : FileRequestListener<File>{
                override fun onLoad(request: FileLoadRequest, response: FileResponse<File>) {
                    loading.dismiss()
                    val files: File? = response.body
                    // The downloaded File opens at page 0 with vertical swiping and double-tap
                    // zoom.
                    pdfView.fromFile(files)
                        .enableSwipe(true).swipeHorizontal(false).enableDoubletap(true)
                        .defaultPage(0).enableAnnotationRendering(false).password(null)
                        .scrollHandle(null).enableAntialiasing(true).spacing(0)
                        .load()
                }

                override fun onError(request: FileLoadRequest, t: Throwable) {
                    // The dialog is dismissed on failure too, so it does not block the screen; the
                    // message shows as "null" when the throwable has none.
                    loading.dismiss()
                    showDialogTextAlert(getString(R.string.dialog_warning), t.message.toString())
                }
            })
    }
}
