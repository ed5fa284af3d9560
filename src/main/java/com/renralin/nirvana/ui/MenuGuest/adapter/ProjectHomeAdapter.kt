/*
 * Supplies ViewPager2 with ProjectHomeFragment pages, each built from the stored project type
 * index and its page position; setItemSize sets the page count.
 */
package com.renralin.nirvana.ui.MenuGuest.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.renralin.nirvana.ui.MenuGuest.ProjectHomeFragment

class ProjectHomeAdapter (fragmentActivity: FragmentActivity,private val indexPJType: Int?): FragmentStateAdapter(fragmentActivity) {
    companion object{
       /**
        * Lives in the companion object, so every instance of this adapter shares one count.
        */
       private var CARD_ITEM_SIZE = 0
    }
    override fun createFragment(position: Int): Fragment {
        // indexPJType is dereferenced with !!, so it must be non-null here.
        return ProjectHomeFragment.newInstance(indexPJType!!,position)
    }

    override fun getItemCount(): Int {
        return CARD_ITEM_SIZE
    }

    fun setItemSize(size: Int){
        CARD_ITEM_SIZE = size
    }


}
