/*
 * Supplies a two-page ViewPager2: page 0 is MailWaitReceiveFragment and page 1 is
 * MailHistoryListFragment. Any other position also falls back to the waiting list.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.renralin.nirvana.ui.MenuMember.MailHistoryListFragment
import com.renralin.nirvana.ui.MenuMember.MailWaitReceiveFragment

class MailAndParcelAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
    override fun getItemCount(): Int {
        return CARD_ITEM_SIZE
    }

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> MailWaitReceiveFragment()
            1 -> MailHistoryListFragment()
            else -> MailWaitReceiveFragment()
        }
    }

    companion object {
        /**
         * Fixes the page count returned by getItemCount; the when above covers exactly these two
         * positions.
         */
        private var CARD_ITEM_SIZE = 2
    }
}
