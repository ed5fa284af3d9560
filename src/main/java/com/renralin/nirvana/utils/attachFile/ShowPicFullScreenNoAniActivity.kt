package com.renralin.nirvana.utils.attachFile

import android.os.Bundle
import com.renralin.nirvana.R
import com.github.chrisbanes.photoview.PhotoView
import java.io.File

/**
 * The full-screen picture without the shared-element transition; "isUrl" false means the "url"
 * extra is a file path.
 */
class ShowPicFullScreenNoAniActivity : ShowPicFullScreenActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!intent.getBooleanExtra("isUrl", true)) {
            setPicGlide(this, File(intent.getStringExtra("url").toString()), findViewById<PhotoView>(R.id.ivShowPic))
        }
    }
}
