/*
 * Shows a static "More" screen: onCreate inflates its layout, colours the status bar from
 * R.color.gray, sets the header text and wires the back button.
 */
package com.renralin.nirvana.ui.MenuGuest

import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R

class MoreGuestActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_guest)
//      Setup statusBar color
        val colorWhite: Int = ContextCompat.getColor(this, R.color.gray)
        val window: Window = window
        setStatusBarColor(colorWhite, window)
        val tvHeadTitle = findViewById<TextView>(R.id.tvHeadTitle)
        tvHeadTitle.text = "More"

        setView()
        setClick()
    }

    private fun setView(){

    }

//  set view on click
    private fun setClick(){
        // The header back icon only calls onBackPressed, so leaving this screen works the same as
        // the system back key.
        val tvHeadBack = findViewById<ImageView>(R.id.btnHeadBack)
        tvHeadBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(i: View?){
                onBackPressed()}
        })
    }

}
