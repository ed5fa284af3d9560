/*
 * Backs a two-page ViewPager2 of point history: each page is a PrivilegePointHistoryFragment made
 * by newInstance with its page index, 0 or 1.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.renralin.nirvana.ui.MenuMember.PrivilegePointHistoryFragment

class PointHistoryAdapter(fragmentActivity: FragmentActivity)
    : FragmentStateAdapter(fragmentActivity) {

    companion object {
        private const val CARD_ITEM_SIZE = 2
    }

    override fun getItemCount(): Int = CARD_ITEM_SIZE
    override fun createFragment(position: Int): Fragment {
        return PrivilegePointHistoryFragment.newInstance(position)
    }
}
