/*
 * Holds the views of one list_mail_wait_receive row for MailWaitReceiveAdapter; each lookup uses
 * !!, so building a holder throws if the inflated layout lacks any of these ids.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.R

class MailWaitReceiveViewHolder(view: View): RecyclerView.ViewHolder(view) {
    val btnCardView = view.findViewById<CardView>(R.id.btnCardView)!!

    val tvTypeName  = view.findViewById<TextView>(R.id.tvTypeName)!!

    val tvNumber    = view.findViewById<TextView>(R.id.tvNumber)!!

    val tvDate = view.findViewById<TextView>(R.id.tvDate)!!

    val ivIcon = view.findViewById<ImageView>(R.id.ivIcon)!!

    val btnAccept = view.findViewById<TextView>(R.id.btnAccept)!!
}
