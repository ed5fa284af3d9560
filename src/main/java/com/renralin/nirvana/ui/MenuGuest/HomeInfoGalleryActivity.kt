/*
 * Shows a project's gallery either as a two-column grid or as a horizontal pager with dots, and
 * switches between the two. setView must run first because the grid and slide setup both read
 * modelHome. The mode lives in isSlideShow and is mirrored in the shared-preference key
 * "isSelectSlideGallery" (1 for grid, 2 for slide), which onResume uses to restore the view.
 * Tapping a card opens the slide view at that item; back from slides returns to the grid, and back
 * from the grid closes the screen.
 */
package com.renralin.nirvana.ui.MenuGuest

import android.content.res.Configuration
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuGuest.adapter.GalleryGridAdapter
import com.renralin.nirvana.ui.MenuGuest.adapter.GallerySlideListAdapter
import com.renralin.nirvana.ui.MenuGuest.model.ProjectDetail
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_gallery_grid.*

class HomeInfoGalleryActivity : BaseActivity(), GalleryGridAdapter.OnClickCardListener{

    // True while the slide pager is showing; onBackPressed uses it to choose between returning to
    // the grid and finishing.
    private var isSlideShow = false


    private lateinit var modelHome: ProjectDetail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery_grid)
        setStatusBarColor(ContextCompat.getColor(this, R.color.gray), window)

        tvHeadTitle.text = getString(R.string.info_home_gallery)

        setView()
        setClick()
        setViewGrid()
        setViewSlide()
    }

    private fun setView() {
        // The ProjectDetail is deserialized from the "model" JSON; a missing "data" bundle throws
        // here.
        modelHome = Gson().fromJson(intent.extras!!.getBundle("data")!!.getString("model", ""), ProjectDetail::class.java)
    }

    private fun setClick() {
        btnHeadBack.setOnClickListener { onBackPressed() }
    }

    override fun onBackPressed() {
        if (isSlideShow) {
            isSlideShow = false
            // Resetting the preference to 1 keeps a later onResume from reopening the slide view.
            setSharePreSystem(this, "isSelectSlideGallery", 1)
            setViewShow(rvGridList, blockSlideList)
        } else {
            finish()
        }
    }

    private fun setViewGrid() {
        rvGridList.setHasFixedSize(true)
        rvGridList.layoutManager = GridLayoutManager(this, 2)
        val adapter = GalleryGridAdapter(this)
        try {
            // A null or empty gallery list, or any exception while filling the grid, shows
            // blockNoData and leaves the grid without an adapter.
            if (!modelHome.gallerys.isNullOrEmpty()) {
                rvGridList.adapter = adapter
                adapter.setItem(modelHome.gallerys)
                adapter.setOnClickCardListener(this)
            }else{
                setViewVisible(blockNoData, true)
            }
        }catch (ex: Exception){
            setViewVisible(blockNoData, true)
        }
    }

    override fun onClickCard(position: Int) {
        isSlideShow = true
        // Storing 2 lets onResume keep the slide view; for example, tapping card 3 jumps the pager
        // straight to index 3 with no animation.
        setSharePreSystem(this, "isSelectSlideGallery", 2)
        setViewShow(blockSlideList, rvGridList)
        vpSlideList.setCurrentItem(position, false)
    }

    private fun setViewSlide() {
        val adapter = GallerySlideListAdapter()
        vpSlideList.adapter = adapter
        vpSlideList.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // Unlike the grid, the slide adapter is given gallerys even when the list is null or
        // empty.
        adapter.setItem(this, modelHome.gallerys)

        dotsIndicator.setViewPager2(vpSlideList)
    }

    override fun onResume() {
        super.onResume()

        // 1 = grid view, otherwise slide view
        if ((getSharePreSystem(this, "isSelectSlideGallery", 1) == 1)) {
            isSlideShow = false
            setViewShow(rvGridList, blockSlideList)
        } else {
            isSlideShow = true
            setViewShow(blockSlideList, rvGridList)
        }

        // Landscape gets a transparent status bar; portrait gets the same gray as onCreate.
        if(resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setStatusBarTransparent()
        } else {
            setStatusBarColor(ContextCompat.getColor(this, R.color.gray), window)
        }
    }

}
