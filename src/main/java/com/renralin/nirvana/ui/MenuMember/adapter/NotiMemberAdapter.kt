/*
 * Shows Notification items through NoticeMemberHolder, passing each one to the holder's bind along
 * with the context and the click listener. setItem supplies the list and the context together.
 * Because the list starts empty, no row is bound before setItem sets the lateinit context.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renralin.nirvana.ui.MenuMember.model.Notification

class NotiMemberAdapter(): RecyclerView.Adapter<NoticeMemberHolder>() {
    private var list = listOf<Notification>()
    private lateinit var context : Context
    private var listener : OnClickCardListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoticeMemberHolder {
        return NoticeMemberHolder(parent)
    }

    override fun onBindViewHolder(holder: NoticeMemberHolder, position: Int) {
        val notification : Notification = list[position]
        holder.bind(notification, context, listener)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun setItem(context : Context, list: List<Notification>) {
        this.list = list
        this.context = context
        notifyDataSetChanged()
    }

    fun setOnClickCardListener(listener: OnClickCardListener) {
        this.listener = listener
    }

    interface OnClickCardListener {
        fun onClickCard(notiId: String)
    }

    /**
     * Each position is its own view type, so holders are not reused across positions.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
