/*
 * Shows a fixed list of Int picture values, each loaded into an item_rv_pic view through the host
 * BlogNewsDetailActivity's setPicGlide. Tapping a picture passes its ImageView and the same Int to
 * the listener set with setOnCardViewClick.
 */
package com.renralin.nirvana.ui.MenuMerge.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMerge.BlogNewsDetailActivity

class TabBlockPicAdapter(private val items: List<Int>, private val context: Context) : RecyclerView.Adapter<BlockPicViewHolder>() {
    private var listener: OnCardViewClickListener? = null
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlockPicViewHolder {
        val layout = LayoutInflater.from(context)
        return BlockPicViewHolder(layout.inflate(R.layout.item_rv_pic, parent, false))
    }

    /**
     * Only a BlogNewsDetailActivity context works here; any other context makes this cast throw.
     */
    override fun onBindViewHolder(holder: BlockPicViewHolder, position: Int) {
        (context as BlogNewsDetailActivity).setPicGlide(context, items[position], holder.ivRvPic)
        holder.ivRvPic.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The listener is unwrapped with !!, so it has to be registered before the first
                // tap.
                listener!!.onClickCard(holder.ivRvPic, items[position])
            }
        })
    }

    fun setOnCardViewClick(listener: OnCardViewClickListener) {
        this.listener = listener
    }

    interface OnCardViewClickListener {
        fun onClickCard(ivPic: ImageView, drawable: Int)
    }
}
