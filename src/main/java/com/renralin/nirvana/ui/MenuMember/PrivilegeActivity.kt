/*
 * Shows the privilege section as a ViewPager2 of PrivilegeAdapter pages, linked to a TabLayout
 * whose tab labels are set in code. The header title comes from setMenuNameFromID with id 3.
 */
package com.renralin.nirvana.ui.MenuMember

import android.os.Bundle
import androidx.core.content.ContextCompat
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.adapter.PrivilegeAdapter
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.activity_privilege.*

class PrivilegeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privilege)
        setStatusBarColor(ContextCompat.getColor(this, R.color.gray), window)

        setMenuNameFromID(3, tvHeadTitle)

        //Set Viewpager2
        viewPager.adapter = PrivilegeAdapter(this@PrivilegeActivity)

        //Mediate TabLayout to ViewPager2
        TabLayoutMediator(tabLayout, viewPager,
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                when (position+1) {
                    // The position is zero-based, so with the +1 position 0 maps to case 1. Any
                    // position above 2 gets no tab text.
                    1 -> {
                        tab.text = "Member Get Member"
                    }
                    2 -> {
                        tab.text = "Special Event"
                    }
                    3 -> {
                        tab.text = "Privilege Point"
                    }
                }
            }
        ).attach()

        setClick()
    }

    private fun setClick() {

        btnHeadBack.setOnClickListener {
            onBackPressed()
        }

    }

}
