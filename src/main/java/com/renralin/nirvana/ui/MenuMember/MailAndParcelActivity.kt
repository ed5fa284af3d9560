/*
 * Shows the mail and parcel screen as two tabs over a ViewPager fed by MailAndParcelAdapter, one
 * tab for waiting items and one for history. The title is filled from menu id 11, with a fixed
 * string as fallback, and the back button closes the screen.
 */
package com.renralin.nirvana.ui.MenuMember

import android.os.Bundle

import androidx.core.content.ContextCompat

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.adapter.MailAndParcelAdapter
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.activity_mail_and_parcel.*

class MailAndParcelActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mail_and_parcel)
        setStatusBarColor(
            ContextCompat.getColor(this@MailAndParcelActivity, R.color.gray),
            window
        )

        // If the lookup for menu 11 leaves the title empty, the fixed menu string is used instead.
        setMenuNameFromID(11, tvHeadTitle)

        if(tvHeadTitle.text.isEmpty()){
            tvHeadTitle.text = getString(R.string.menu_mail_parcel)
        }


        viewPager.adapter = MailAndParcelAdapter(this@MailAndParcelActivity)

        // position + 1 maps tab 0 to the waiting label and tab 1 to history; any other position
        // gets no text.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            when (position + 1) {
                1 -> {
                    tab.text = getString(R.string.mail_parcel_wait)
                }
                2 -> {
                    tab.text = getString(R.string.mail_parcel_history)
                }
            }
        }.attach()

        setClick()

    }

    private fun setClick() {
        btnHeadBack.setOnClickListener {
            onBackPressed()
        }

    }

}
