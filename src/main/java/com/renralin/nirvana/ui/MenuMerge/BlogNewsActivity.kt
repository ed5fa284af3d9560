/*
 * Shows a two-tab blog and news screen and forwards a tapped card's blog JSON to the detail
 * screen. onCreate sets the header title, builds the ViewPager2 pages and their tabs, then wires
 * the back button; card taps arrive through onClickCard.
 */
package com.renralin.nirvana.ui.MenuMerge

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.adapter.BlockNewsAdapter
import com.renralin.nirvana.ui.MenuMerge.adapter.TabBlockAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class BlogNewsActivity : BaseActivity(), TabBlockAdapter.OnCardViewClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blog)

        setStatusBarColor(ContextCompat.getColor(this, R.color.gray), window)

        // Only a userType of "guest" gets the fixed guest title. Any other value, a missing bundle
        // or no extras at all falls through to setMenuNameFromID with 7.
        val getBundles = intent?.extras?.getBundle("data")
        if (getBundles?.getString("userType")=="guest"){
            findViewById<TextView>(R.id.tvHeadTitle).text = getString(R.string.guest_news_and_blog)
        }else{
            setMenuNameFromID(7, findViewById<TextView>(R.id.tvHeadTitle))
        }
        setView()
        setClick()
    }

    private fun setView() {
        val viewPager = findViewById<ViewPager2>(R.id.viewPager)
        viewPager.adapter = BlockNewsAdapter(this)

        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        // Positions are zero-based, so position 0 labels the blog tab and 1 the news tab. Any
        // further page the adapter reports would get no text.
        TabLayoutMediator( tabLayout, viewPager) { tab, position ->
            when(position+1) {
                1-> tab.text = getString(R.string.menu_blog)
                2-> tab.text = getString(R.string.menu_news)
            }
        }.attach()
    }

    private fun setClick() {
        findViewById<ImageView>(R.id.btnHeadBack).setOnClickListener {
            onBackPressed()
        }
    }

    override fun onClickCard(getBlog: String) {
        // The detail screen reads getJsonBlog and isFrom from its data bundle, and "blog" selects
        // the blog title there.
        val sendBundle = Bundle().apply { putString("getJsonBlog",getBlog)
        putString("isFrom","blog") }
        openActivityWithBundle(BlogNewsDetailActivity::class.java,sendBundle)
    }
}
