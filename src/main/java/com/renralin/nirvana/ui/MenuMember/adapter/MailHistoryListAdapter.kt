/*
 * Shows MailWaitReceive history records as cards with name, topic, creation date and recipient
 * name, and hands a tapped record to the listener's onClickShowPic. setItem replaces the items and
 * rebinds every card.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.model.MailWaitReceive

class MailHistoryListAdapter(private val context: Context) :
    RecyclerView.Adapter<MailHistoryListViewHolder>() {
    private var items: List<MailWaitReceive>
    private var listener: OnCardViewClickListener? = null
    /**
     * Each position becomes its own view type, so holders are reused only for the same position;
     * onCreateViewHolder ignores the type and always inflates the same layout.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): MailHistoryListViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.list_mail_history, parent, false
        )
        return MailHistoryListViewHolder(view)
    }

    override fun onBindViewHolder(holder: MailHistoryListViewHolder, position: Int) {
        holder.tvTypeName.text = items[position].mph_name
        holder.tvNumber.text = items[position].mph_topic
        holder.tvDate.text = items[position].mph_date_create
        // The cast requires the context passed to the constructor to be a BaseActivity.
        holder.tvRecipientName.text =
            (context as BaseActivity).isCheckTextEmptyAddDash(items[position].mph_recipient_name)

        //set view card items
        holder.btnCardView.setOnClickListener { listener!!.onClickShowPic(items[position]) }
    }

    fun setItem(items: List<MailWaitReceive>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setOnCardViewClick(listener: OnCardViewClickListener) {
        this.listener = listener
    }

    interface OnCardViewClickListener {
        fun onClickShowPic(model: MailWaitReceive)
    }

    init {
        // Starts empty, so nothing is shown until setItem is called.
        items = emptyList()
    }
}
