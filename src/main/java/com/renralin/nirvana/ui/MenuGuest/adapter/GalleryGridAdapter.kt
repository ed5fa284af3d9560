/*
 * Shows Gallery thumbnails in grid cells and reports a tap on a thumbnail by its adapter position
 * through OnClickCardListener. Thumbnails load through BaseActivity, so the constructor's context
 * must be one. setItem replaces the list and redraws all cells.
 */
package com.renralin.nirvana.ui.MenuGuest.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuGuest.model.Gallery

class GalleryGridAdapter(val context: Context) : RecyclerView.Adapter<GalleryGridViewHolder>() {
    private var listener: OnClickCardListener? = null
    /**
     * Empty until setItem, so the grid shows no cells before data arrives.
     */
    private var list = listOf<Gallery>()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryGridViewHolder {
        return GalleryGridViewHolder(parent)
    }

    override fun onBindViewHolder(holder: GalleryGridViewHolder, position: Int) {
        (context as BaseActivity).setPicGlide(context, list[position].thumbnail, holder.itemView.findViewById<ImageView>(R.id.ivPicShow))

        // The image view is both the image target and the tap target, so only taps on the picture
        // itself are reported.
        holder.itemView.findViewById<ImageView>(R.id.ivPicShow).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The position is captured at bind time. setOnClickCardListener must have been
                // called first, because the !! throws on a null listener.
                listener!!.onClickCard(position)
            }
        })

    }
    fun setItem(list: List<Gallery>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    interface OnClickCardListener {
        fun onClickCard(position: Int)
    }

    fun setOnClickCardListener(listener: OnClickCardListener) {
        this.listener = listener
    }
}
