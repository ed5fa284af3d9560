/*
 * Supplies ViewPager2 pages as fragments: the pager reads getItemCount for the page count and
 * calls createFragment per position, mapping 0 to the blog tab and 1 to the event tab.
 */
package com.renralin.nirvana.ui.MenuMerge.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.renralin.nirvana.ui.MenuMerge.TabBlogFragment
import com.renralin.nirvana.ui.MenuMerge.TabEventFragment

class ViewPagerAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {

    companion object{
        private const val CARD_ITEM_SIZE = 1
    }

    override fun getItemCount(): Int {
        return CARD_ITEM_SIZE //จำนวนในการ์ด
    }

    /**
     * Each call returns a new instance; any position other than 0 or 1 falls back to
     * TabBlogFragment.
     */
    override fun createFragment(position: Int): Fragment {
        return when(position){
            0 -> TabBlogFragment()
            1 -> TabEventFragment()
            else -> TabBlogFragment()
        }
    }
}
