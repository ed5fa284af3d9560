/*
 * Accepts both waiting parcels on the mail screen and checks that they leave the waiting tab. Each
 * pass accepts row 0 and waits for the count to drop to 1, then 0. After that the tab shows its
 * empty placeholder, and the history tab shows three entries.
 */
package com.renralin.nirvana.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.renralin.nirvana.AppTest
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.MailAndParcelActivity
import org.junit.Assert.assertTrue
import org.junit.Test

class MailAndParcelTest : AppTest() {

    @Test
    fun acceptsAParcelAndMovesItToTheHistory() {
        val mail = memberHome().openMenu(11, MailAndParcelActivity::class.java)
        val pager = mail.findViewById<ViewPager2>(R.id.viewPager)
        val waiting = pager.page(0).findViewById<RecyclerView>(R.id.rvList)
        waitFor("the waiting items") { waiting.adapter?.itemCount == 2 }
        for (left in listOf(1, 0)) {
            waiting.row(0).findViewById<View>(R.id.btnAccept).performClick()
            clickAlert()
            waitFor("$left waiting") { waiting.adapter?.itemCount == left }
        }
        assertTrue(pager.page(0).findViewById<View>(R.id.blockNoData).isShown)
        pager.setCurrentItem(1, false)
        waitFor("the history") { pager.page(1).findViewById<RecyclerView>(R.id.rvList).adapter?.itemCount == 3 }
    }
}
