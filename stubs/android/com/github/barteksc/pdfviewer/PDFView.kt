/*
 * Stand-in for AndroidPdfViewer's PDFView (a renderer, not rebuilt): it takes the file it is given
 * and shows its name.
 */
package com.github.barteksc.pdfviewer

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.io.File

class PDFView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    var file: File? = null
        private set

    fun fromFile(file: File?) = Configurator(file)

    inner class Configurator(private val file: File?) {
        // Every option here is ignored, unlike AndroidPdfViewer, where each one changes how the
        // document is shown.
        fun enableSwipe(enable: Boolean) = this
        fun swipeHorizontal(horizontal: Boolean) = this
        fun enableDoubletap(enable: Boolean) = this
        fun defaultPage(page: Int) = this
        fun enableAnnotationRendering(enable: Boolean) = this
        fun password(password: String?) = this
        fun scrollHandle(handle: Any?) = this
        fun enableAntialiasing(enable: Boolean) = this
        fun spacing(spacing: Int) = this

        fun load() {
            this@PDFView.file = file
            text = file?.name
        }
    }
}
