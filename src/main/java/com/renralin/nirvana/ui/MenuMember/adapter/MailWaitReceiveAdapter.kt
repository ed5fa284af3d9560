/*
 * Shows a list of MailWaitReceive items, one row each from list_mail_wait_receive, with a type
 * icon, name, topic, creation date and time, and a status button. setItem replaces the whole list
 * and redraws it. Taps on the status button and on the card go to the listener given to
 * setOnCardViewClick, and that listener must be set before any tap because both handlers read it
 * with !!. The context must be a BaseActivity, because binding casts it to call setPicGlide.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.model.MailWaitReceive

class MailWaitReceiveAdapter(private val context: Context) : RecyclerView.Adapter<MailWaitReceiveViewHolder>() {
    private var items = emptyList<MailWaitReceive>()
    private var listener: OnCardViewClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MailWaitReceiveViewHolder {
        return MailWaitReceiveViewHolder(LayoutInflater.from(context).inflate(R.layout.list_mail_wait_receive, parent, false))
    }

    override fun onBindViewHolder(holder: MailWaitReceiveViewHolder, position: Int) {

        // Only "mail" and "parcel" pick a drawable, so any other mph_type reaches setPicGlide with
        // icon still 0.
        var icon = 0
        when (items[position].mph_type) {
            "mail" -> icon = R.drawable.ic_mail01
            "parcel" -> icon = R.drawable.ic_mail02
        }

        (context as BaseActivity).setPicGlide(context, icon, holder.ivIcon)

        // Statuses other than "accepted" and "wait" leave the button background as it already was.
        when (items[position].mph_status) {
            "accepted" -> holder.btnAccept.background = ContextCompat.getDrawable(context, R.color.bgGray4)
            "wait" -> holder.btnAccept.background = ContextCompat.getDrawable(context, R.color.bgGray1)
        }

        holder.tvTypeName.text = items[position].mph_name
        holder.tvNumber.text =  items[position].mph_topic
        holder.tvDate.text =  items[position].mph_date_create+" "+items[position].mph_time_create
        holder.btnAccept.text =  items[position].mph_status_name
        holder.btnAccept.setOnClickListener {
            listener!!.onClickCard(items[position])
        }


        holder.btnCardView.setOnClickListener {
            listener!!.onClickShowPic(items[position])
        }

    }

    override fun getItemCount() = items.size

    fun setItem(items: List<MailWaitReceive>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setOnCardViewClick(listener: OnCardViewClickListener) {
        this.listener = listener
    }

    interface OnCardViewClickListener {
        fun onClickCard(model: MailWaitReceive)
        fun onClickShowPic(model: MailWaitReceive)
    }

    /**
     * Returning the position gives each row its own view type, so a holder is only reused for the
     * same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
