/*
 * Lists blog entries from a fixed list given at construction, showing each entry's preview
 * picture, title and date. A tap on an entry's card serializes that GetBlog to JSON with Gson. The
 * resulting string goes to the listener registered through setOnCardViewClick.
 */
package com.renralin.nirvana.ui.MenuMerge.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMerge.model.GetBlog
import com.google.gson.GsonBuilder

class TabBlockAdapter(private val items: List<GetBlog>, private val context: Context) : RecyclerView.Adapter<TabBlockViewHolder>() {
    private var listener: OnCardViewClickListener? = null
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabBlockViewHolder {
        val layout = LayoutInflater.from(context)
        return TabBlockViewHolder(layout.inflate(R.layout.list_get_blog, parent, false))
    }

    /**
     * The constructor's context must be a BaseActivity, or this cast throws.
     */
    override fun onBindViewHolder(holder: TabBlockViewHolder, position: Int) {
        (context as BaseActivity).setPicGlide(context, items[position].blPicHeadPv, holder.ivBlogPicPv)
        holder.tvBlogTitle.text = items[position].blTitle
        holder.tvBlogDate.text = items[position].blDate

        holder.btnCardView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The listener is read with !!, so setOnCardViewClick must be called before any
                // card is tapped, or the tap throws.
                val json = GsonBuilder().create().toJson(items[position])
                listener!!.onClickCard(json)
            }
        })
    }

    fun setOnCardViewClick(listener: OnCardViewClickListener) {
        this.listener = listener
    }

    interface OnCardViewClickListener {
        fun onClickCard(getBlog: String)
    }
}
