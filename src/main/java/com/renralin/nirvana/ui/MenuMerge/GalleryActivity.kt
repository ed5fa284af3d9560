/*
 * Shows a list of ModelGallery items, passed in the launching Intent, both as a large horizontal
 * ViewPager2 and as a horizontal thumbnail strip in a RecyclerView. Both adapters get the same
 * list, so a position means the same item in each view. Tapping a thumbnail calls onClickCard,
 * which moves the pager, and every page change scrolls the strip to that index. If reading the
 * extras or building the views throws, the activity finishes.
 */
package com.renralin.nirvana.ui.MenuMerge

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMerge.adapter.GalleryAdapter
import com.renralin.nirvana.ui.MenuMerge.adapter.GalleryVPagerAdapter
import com.renralin.nirvana.ui.MenuMerge.model.ModelGallery
import kotlinx.android.synthetic.main.activity_gallary.*

class GalleryActivity : BaseActivity(), GalleryAdapter.OnClickCardListener {

    // Assigned only in onCreate from the "gallery_list" extra; it is lateinit, so nothing may read
    // it before that line runs.
    private lateinit var listGallery : List<ModelGallery>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallary)

        val color = ContextCompat.getColor(this@GalleryActivity, R.color.gray)
        setStatusBarColor(color, window)

        setClick()

        try {
            // The cast is unchecked, and a missing extra gives null, which throws when cast to the
            // non-null List type; the catch below then closes the screen.
            listGallery = intent.getSerializableExtra("gallery_list") as List<ModelGallery>
            tvHeadTitle.text = intent.getStringExtra("title")

            rvPicPreview.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            var adapterHotel = GalleryAdapter(this@GalleryActivity)
            rvPicPreview.adapter = adapterHotel
            // The activity is the card listener, so a tapped thumbnail's position reaches
            // onClickCard.
            adapterHotel.setOnClickCardListener(this@GalleryActivity)
            adapterHotel.setItem(listGallery)

            var galleryPagerAdapter = GalleryVPagerAdapter(this@GalleryActivity)
            vpPicShow.adapter = galleryPagerAdapter
            vpPicShow.orientation = ViewPager2.ORIENTATION_HORIZONTAL
            galleryPagerAdapter.setItem(listGallery)

            // Keep the preview strip in sync with the shown page
            vpPicShow.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    rvPicPreview.scrollToPosition(position)
                }
            })
        }catch (ex: Exception){
            finish()
        }

    }

    override fun onClickCard(position: Int) {
        // The smooth scroll fires onPageSelected, which then scrolls the strip to the same
        // position.
        vpPicShow.setCurrentItem(position, true)
    }

    private fun setClick(){
        btnHeadBack.setOnClickListener {
            onBackPressed()
        }
    }
}
