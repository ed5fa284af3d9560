/*
 * Backs a three-page ViewPager2 of privilege tabs, mapping pages 0, 1 and 2 to Tab1, Tab2 and
 * Tab3PrivilegeFragment; FragmentStateAdapter calls createFragment as each page is first needed.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.renralin.nirvana.ui.MenuMember.Tab1PrivilegeFragment
import com.renralin.nirvana.ui.MenuMember.Tab2PrivilegeFragment
import com.renralin.nirvana.ui.MenuMember.Tab3PrivilegeFragment

class PrivilegeAdapter(fragmentActivity: FragmentActivity)
    : FragmentStateAdapter(fragmentActivity) {

    companion object {
        /**
         * Must match the when branches in createFragment; raising it without a new branch makes
         * the extra pages fall through to Tab1PrivilegeFragment.
         */
        private const val CARD_ITEM_SIZE = 3
    }

    override fun getItemCount(): Int = CARD_ITEM_SIZE
    override fun createFragment(position: Int): Fragment {
        return when(position) {
            0 -> {
                Tab1PrivilegeFragment()
            }
            1 -> {
                Tab2PrivilegeFragment()
            }
            2 -> {
                Tab3PrivilegeFragment()
            }
            else -> {
                Tab1PrivilegeFragment()
            }
        }
    }
}
