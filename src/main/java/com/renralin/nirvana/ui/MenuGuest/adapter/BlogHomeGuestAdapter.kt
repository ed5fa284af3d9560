/*
 * Shows BlogDetail items as cards with a resized preview image, a title and a date. A tap on a
 * card sends seven fields of that item to the registered OnClickViewListener. Images load through
 * BaseActivity, so the context given to the constructor must be a BaseActivity. setItem swaps the
 * list and redraws it, and every row reports the same single view type.
 */
package com.renralin.nirvana.ui.MenuGuest.adapter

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

class BlogHomeGuestAdapter(val context: Context) : RecyclerView.Adapter<BlogHomeGuestViewHolder>() {
    private var listener: OnClickViewListener? = null
    private var list: List<BlogDetail> = ArrayList()
    private var itemCount = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlogHomeGuestViewHolder {
        return BlogHomeGuestViewHolder(parent)
    }

    override fun onBindViewHolder(holder: BlogHomeGuestViewHolder, position: Int) {
        // Captured by the click listener, so a tap reports the item bound at this time; a later
        // rebind installs a fresh listener for the new item.
        val data = list[position]
        (context as BaseActivity).setPicGlideReSize(context, data.blog_img, holder.itemView.findViewById<ImageView>(R.id.ivBlogPicPreview))
        holder.itemView.findViewById<TextView>(R.id.tvBlogTitle).text = list[position].blog_title
        holder.itemView.findViewById<TextView>(R.id.tvBlogDate).text = list[position].blog_date
        holder.itemView.findViewById<LinearLayout>(R.id.btnCardView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // setOnClickView must have run before any tap, because the !! throws on a null
                // listener.
                listener!!.onClickBlog(
                    data.blog_id,
                    data.blog_title,
                    data.blog_date,
                    data.blog_content,
                    data.blog_img,
                    data.blog_type,
                    data.blog_link
                )
            }
        })

    }

    /**
     * Has one constant only; getItemViewType returns its ordinal, 0, for every position.
     */
    enum class ViewType {
        DETAILED
    }

    override fun getItemCount(): Int {
        // Refreshed from the list size on every call, so it always matches the list last passed to
        // setItem.
        itemCount = list.size
        return itemCount
    }

    override fun getItemViewType(position: Int): Int {
        return ViewType.DETAILED.ordinal
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list appear only after
     * another notify call.
     */
    fun setItem(list: MutableList<BlogDetail>) {
        this.list = list
        notifyDataSetChanged()
    }

    fun setOnClickView(listener: OnClickViewListener) {
        this.listener = listener
    }

    interface OnClickViewListener {
        /**
         * The parameter names say "tips", but they carry blog fields in this order: id, title,
         * date, content, image, type, link.
         */
        fun onClickBlog(tipsId: String, tipsTitle: String, tipsDate: String, tipsContent: String, tipsImg: String, tipsType: String, tipsLink: String)
    }
}
