/*
 * Shows the review videos of one project. onCreate sets the gray status bar and the header title.
 * setView then decodes a ProjectDetail from the JSON string under "model" in the intent's "data"
 * bundle, and setViewGrid lists its videos in a one-column grid. setView must run before
 * setViewGrid because modelHome is lateinit and is read there. Taps come back through onClickCard,
 * which opens uploaded videos in ExoMainActivity and sends every other type to
 * intentActivityOrWebview, where an external viewer is tried first and WebViewHtmlActivity is the
 * fallback.
 */
package com.renralin.nirvana.ui.MenuGuest

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuGuest.adapter.ReviewGridAdapter
import com.renralin.nirvana.ui.MenuGuest.model.ProjectDetail
import com.renralin.nirvana.ui.MenuMerge.WebViewHtmlActivity
import com.renralin.nirvana.utils.exoplayer.ExoMainActivity
import com.google.gson.Gson

class HomeInfoReviewActivity : BaseActivity(),ReviewGridAdapter.OnClickCardListener {
    /**
     * Set once in setView from the intent JSON; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var modelHome:ProjectDetail
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_info_review)
//      Setup statusBar color
        val colorWhite: Int = ContextCompat.getColor(this, R.color.gray)
        val window: Window = window
        setStatusBarColor(colorWhite, window)
        val tvHeadTitle = findViewById<TextView>(R.id.tvHeadTitle)
        tvHeadTitle.text = getString(R.string.info_home_review)

        setView()
        setClick()
        setViewGrid()
    }

    private fun setView(){
        // The !! here and on data below make both the extras and the nested "data" bundle
        // mandatory; if either is missing, a NullPointerException is thrown.
        val iRE = intent.extras!!

        val data = iRE.getBundle("data")
        val gson = Gson()
        modelHome = gson.fromJson(data!!.getString("model",""),ProjectDetail::class.java)
    }

//  set view on click
    private fun setClick(){
        val tvHeadBack = findViewById<ImageView>(R.id.btnHeadBack)
        tvHeadBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(i: View?){
                onBackPressed()}
        })
    }

    private fun  setViewGrid(){
        try {
            // An empty video list, or any exception while building the grid, leaves the list unset
            // and passes blockNoData to setViewVisible with true.
            if (modelHome.videos.isNotEmpty()){
                findViewById<RecyclerView>(R.id.rvGridList).setHasFixedSize(true)
                // A span count of 1 gives a single column, so the grid lays out as a vertical
                // list.
                findViewById<RecyclerView>(R.id.rvGridList).layoutManager = GridLayoutManager(this,1)
                val pgAllAdapter = ReviewGridAdapter(this)
                findViewById<RecyclerView>(R.id.rvGridList).adapter = pgAllAdapter
                pgAllAdapter.setItem(modelHome.videos)
                pgAllAdapter.setOnClickCardListener(this)
            }else{
                setViewVisible(findViewById<LinearLayout>(R.id.blockNoData),true)
            }
        }catch (exception: Exception){
            setViewVisible(findViewById<LinearLayout>(R.id.blockNoData),true)
        }
    }

// set onclick
    override fun onClickCard(url: String,type: String) {
        // Only "upload" has its own branch; "link" and every unknown type, such as an empty
        // string, go through intentActivityOrWebview.
        when (type) {
            "upload" -> {
                val bd = Bundle()
                bd.putString("url",url)
                openActivityWithBundle(ExoMainActivity::class.java,bd)
            }
            "link" -> {
                intentActivityOrWebview(url)
            }
            else -> {
                intentActivityOrWebview(url)
            }
        }
    }

// open link from url
    private fun intentActivityOrWebview(url:String){
        // startActivity throws ActivityNotFoundException when no installed app handles the URI;
        // the catch then opens the same URL in WebViewHtmlActivity with the review title as its
        // header.
        try {
            val uri: Uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW,uri)
            val b = Bundle()
            b.putBoolean("new_window",true)
            intent.putExtras(b)
            startActivity(intent)
        }catch (exception: Exception){
            val b = Bundle()
            b.putString("url",url)
            b.putString("headTitle",getString(R.string.info_home_review))
            b.putString("tipsType", "link")
            b.putString("tipsLink", url)
            openActivityWithBundle(WebViewHtmlActivity::class.java,b)

        }
    }
}
