/*
 * Shows tip categories as cards. setItem replaces the list. Each bind loads the category image
 * through the hosting BaseActivity's setPicGlide and sets its name. Tapping a card sends the
 * category id to the listener from setOnClickCardListener.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.model.TipsCategory

class TipsAdapter : RecyclerView.Adapter<TipsViewHolder>() {

    private var list: List<TipsCategory> = ArrayList()
    private var listener: OnClickCardListener? = null

    interface OnClickCardListener {
        fun onClickCard(id: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TipsViewHolder {
        return TipsViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: TipsViewHolder, position: Int) {
        val itemView = holder.itemView
        // The context comes from the row view, so the adapter takes none in its constructor; it
        // must be a BaseActivity for the cast below.
        val thisContext = itemView.context

        (thisContext as BaseActivity).let {
            val tips_cate_img = list[position].tips_cate_img
            it.setPicGlide(thisContext, tips_cate_img, itemView.findViewById<ImageView>(R.id.ivTipsName))
        }

        itemView.findViewById<TextView>(R.id.tvTipsName).text = list[position].tips_cate_name

        itemView.findViewById<LinearLayout>(R.id.btnCardTips).setOnClickListener{
            // Requires setOnClickCardListener before any tap; otherwise !! throws
            // NullPointerException.
            listener!!.onClickCard(list[position].tips_cate_id)
        }
    }

    fun setItem(list: List<TipsCategory>) {
        this.list = list
        this.notifyDataSetChanged()
    }

    fun setOnClickCardListener(listener: OnClickCardListener) {
        this.listener = listener
    }
}
