package com.renralin.nirvana.utils.attachFile

import android.os.Bundle
import android.widget.ImageView
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.github.chrisbanes.photoview.PhotoView

/**
 * Shows the picture at the "url" extra (a URL or a file path) over the whole screen.
 */
open class ShowPicFullScreenActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_pic_full_screen)
        setPicGlide(this, intent.getStringExtra("url").toString(), findViewById<PhotoView>(R.id.ivShowPic))
        findViewById<ImageView>(R.id.btnHeadBack).setOnClickListener { onBackPressed() }
    }
}
