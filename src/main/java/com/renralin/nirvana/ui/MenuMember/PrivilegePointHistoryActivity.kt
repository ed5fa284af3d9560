/*
 * Shows a point-history screen with two tabs. It inflates the layout, tints the status bar gray,
 * sets the header title and binds a ViewPager2 to a PointHistoryAdapter. A TabLayoutMediator then
 * links the pager to the tab strip and labels its tabs. The header back button returns to the
 * previous screen.
 */
package com.renralin.nirvana.ui.MenuMember

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.adapter.PointHistoryAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class PrivilegePointHistoryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_privilege_point_his)

        val colorBg = ContextCompat.getColor(this, R.color.gray)
        setStatusBarColor(colorBg, window)

        val tvHeadTitle: TextView = findViewById(R.id.tvHeadTitle)
        tvHeadTitle.text = getString(R.string.history_point)

        val vpHisPoint: ViewPager2 = findViewById(R.id.vpHisPoint)
        vpHisPoint.adapter = PointHistoryAdapter(this)

        val tabHisPoint: TabLayout = findViewById(R.id.tabHisPoint)

        TabLayoutMediator(
            tabHisPoint,
            findViewById(R.id.vpHisPoint)
        ) { tab: TabLayout.Tab, pos: Int ->
            when (pos + 1) {
                1 -> {
                    tab.text = "ประวัติการได้รับพอยท์"
                }
                2 -> {
                    tab.text = "ประวัติการใช้พอยท์"
                }
            }
        }.attach()

        // The listener is wired after setContentView because findViewById needs the inflated
        // layout.
        setClick()
    }

    private fun setClick() {
        val btnHeadBack: ImageView = findViewById(R.id.btnHeadBack)
        btnHeadBack.setOnClickListener {
            this.onBackPressed()
        }
    }
}
