/*
 * Supplies two pages to a ViewPager2: position 0 builds a TabBlogFragment and position 1 builds a
 * TabNewsFragment.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.renralin.nirvana.ui.MenuMember.TabBlogFragment
import com.renralin.nirvana.ui.MenuMember.TabNewsFragment

class BlockNewsAdapter(fragmentActivity: FragmentActivity) :
    FragmentStateAdapter(fragmentActivity) {

    companion object {
        private const val CARD_ITEM_SIZE = 2
    }

    /**
     * A new fragment is built on each call. The else branch falls back to the blog tab, though
     * getItemCount keeps positions to 0 and 1.
     */
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 ->
                TabBlogFragment()
            1 ->
                TabNewsFragment()

            else -> TabBlogFragment()
        }
    }

    override fun getItemCount(): Int {
        return CARD_ITEM_SIZE
    }
}
