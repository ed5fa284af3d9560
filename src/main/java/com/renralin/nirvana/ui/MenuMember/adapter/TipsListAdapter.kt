/*
 * Displays blog cards in a RecyclerView. setItem swaps in a BlogDetail list and triggers a full
 * rebind. onBindViewHolder decides for each row whether its card is shown, and setViewHolder fills
 * in the image, title and date and wires up the tap. A tap passes the row's fields to the
 * OnClickCardListener registered through setOnClickCardListener.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.model.BlogDetail

class TipsListAdapter : RecyclerView.Adapter<TipsListViewHolder>() {

    private var list = listOf<BlogDetail>()
    private var tipsCateId = ""
    private var subCateId = ""
    /**
     * Stays null until setOnClickCardListener runs; tapping a card before then throws, because the
     * click handler dereferences it with !!.
     */
    private var listener: OnClickCardListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TipsListViewHolder {
        return TipsListViewHolder(parent)
    }

    // Shows every card when no sub-category is set, otherwise only cards of that sub-category
    override fun onBindViewHolder(holder: TipsListViewHolder, position: Int) {
        if(subCateId == ""){
            // Visibility is set back explicitly because holders are recycled, so a view hidden for
            // an earlier row would otherwise stay GONE.
            holder.itemView.findViewById<LinearLayout>(R.id.btnCardView).visibility = View.VISIBLE
            setViewHolder(holder ,position)
        }else{
            if(subCateId == list[position].blog_subcate_id){
                holder.itemView.findViewById<LinearLayout>(R.id.btnCardView).visibility = View.VISIBLE
                setViewHolder(holder ,position)
            }else{
                // Hidden rows skip setViewHolder, so their recycled views keep the previous row's
                // image, text and click handler, just not displayed.
                holder.itemView.findViewById<LinearLayout>(R.id.btnCardView).visibility = View.GONE
            }
        }
    }

    private fun setViewHolder(holder: TipsListViewHolder, position: Int) {
        // The cast requires the list to be hosted in a BaseActivity; any other context type throws
        // ClassCastException here.
        var context = holder.itemView.context
        (context as BaseActivity)
            .setPicGlideReSize(context, list[position].blog_img, holder.itemView.findViewById<ImageView>(R.id.ivBlogPicPreview))
        holder.itemView.findViewById<TextView>(R.id.tvBlogTitle).text = list[position].blog_title
        holder.itemView.findViewById<TextView>(R.id.tvBlogDate).text = list[position].blog_date

        // The lambda captures the position from this bind; replacing the list through setItem
        // rebinds every row, which refreshes the captured index.
        holder.itemView.findViewById<LinearLayout>(R.id.btnCardView).setOnClickListener {
            listener!!.onClickCard(
                list[position].blog_id,
                list[position].blog_title,
                list[position].blog_date,
                list[position].blog_content,
                list[position].blog_img,
                list[position].blog_type,
                list[position].blog_link
            )
        }
    }

    fun setItem(list: List<BlogDetail> , tipsCateId:String) {
        this.list = list
        this.tipsCateId = tipsCateId
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return list.size
    }

    fun setOnClickCardListener(listener: OnClickCardListener) {
        this.listener = listener
    }

    public interface OnClickCardListener {
        fun onClickCard(tipsId: String, tipsTitle: String, tipsDate: String, tipsContent:String, tipsImg: String, tipsType: String, tipsLink: String)
    }

}
