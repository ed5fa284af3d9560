/*
 * Shows blog entries as cards in a RecyclerView. setItem replaces the backing list and redraws
 * every row. onBindViewHolder fills each card's image, title and date from the entry at that
 * position. A tap on the card passes that entry's fields to the listener registered through
 * setOnClickCardListener. Rows come from BlogListViewHolder, which inflates the row layout, and
 * images are loaded through the hosting BaseActivity.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.model.BlogDetail

class BlogListAdapter : RecyclerView.Adapter<BlogListViewHolder>() {
    private var list: List<BlogDetail> = listOf()
    private var listener: OnClickCardListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlogListViewHolder {
        return BlogListViewHolder(parent)
    }

    override fun onBindViewHolder(holder: BlogListViewHolder, position: Int) {
        val context: Context = holder.itemView.context
        // This cast needs the row's context to be a BaseActivity; with any other context it throws
        // ClassCastException before anything is bound.
        val activity = context as BaseActivity
        activity.setPicGlideReSize(
            context,
            list[position].blog_img,
            holder.itemView.findViewById<ImageView>(R.id.ivBlogPicPreview)
        )
        holder.itemView.findViewById<TextView>(R.id.tvBlogTitle).text =
            list[position].blog_title
        holder.itemView.findViewById<TextView>(R.id.tvBlogDate).text =
            list[position].blog_date
        holder.itemView.findViewById<LinearLayout>(R.id.btnCardView)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    try {
                        // The eight values are passed by position in the order OnClickCardListener
                        // declares, so the interface's tips-named parameters receive the blog
                        // fields shown here.
                        listener!!.onClickCard(
                            list[position].blog_id,
                            list[position].blog_title,
                            list[position].blog_date,
                            list[position].blog_content,
                            list[position].blog_img,
                            list[position].blog_type,
                            list[position].blog_link,
                            list[position].blog_register
                        )
                    } catch (ignored: Exception) {
                        // If the first call throws any exception, the listener is called once more
                        // with the same fields but an empty string in place of blog_register.
                        listener!!.onClickCard(
                            list[position].blog_id,
                            list[position].blog_title,
                            list[position].blog_date,
                            list[position].blog_content,
                            list[position].blog_img,
                            list[position].blog_type,
                            list[position].blog_link,
                            ""
                        )
                    }
                }
            })
    }


    /**
     * The new list is kept by reference and every row is redrawn, with no per-item change
     * animations; the lint warning for this is suppressed.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setItem(list: List<BlogDetail>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun setOnClickCardListener(listener: OnClickCardListener) {
        this.listener = listener
    }


    /**
     * Receives a tapped entry's id, title, date, content, image, type, link and register value,
     * all as strings and in that order.
     */
    interface OnClickCardListener {
        fun onClickCard(
            tipsId: String,
            tipsTitle: String,
            tipsDate: String,
            tipsContent: String,
            tipsImg: String,
            tipsType: String,
            tipsLink: String,
            blogRegister: String
        )
    }
}
