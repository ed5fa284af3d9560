/*
 * Holds the views of one list row, looked up once when the holder is made so binding code can set
 * them directly; the !! makes a row layout lacking any of these ids fail at creation with a
 * NullPointerException.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renralin.nirvana.R

class MailHistoryListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val btnCardView = view.findViewById<LinearLayout>(R.id.btnCardView)!!

    val tvTypeName = view.findViewById<TextView>(R.id.tvTypeName)!!
    val tvRecipientName = view.findViewById<TextView>(R.id.tvRecipientName)!!
    val tvNumber = view.findViewById<TextView>(R.id.tvNumber)!!
    val tvDate = view.findViewById<TextView>(R.id.tvDate)!!

}
