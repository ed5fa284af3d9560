/*
 * Shows full Gallery images, one per item, in item_slide_pic_zoom views through a nested view
 * holder. Unlike the grid adapter, the context arrives in setItem together with the list, not in
 * the constructor. setNotifyDataSetChanged lets callers force a full redraw without passing new
 * data.
 */
package com.renralin.nirvana.ui.MenuGuest.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuGuest.model.Gallery

class GallerySlideListAdapter : RecyclerView.Adapter<GallerySlideListAdapter.SlidePictureViewHolder>() {
    class SlidePictureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        constructor(parent: ViewGroup) : this(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_slide_pic_zoom, parent, false)
        )
    }
    /**
     * Lateinit and assigned only in setItem; it must be a BaseActivity because binding casts it.
     */
    private lateinit var context: Context
    private var list = listOf<Gallery>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlidePictureViewHolder {
        return SlidePictureViewHolder(parent)
    }

    override fun onBindViewHolder(holder: SlidePictureViewHolder, position: Int) {
        // Uses the full image field, where the grid adapter uses thumbnail.
        val gallery = list[position]
        (context as BaseActivity).setPicGlide(context, gallery.image, holder.itemView.findViewById<ImageView>(R.id.ivSlidePic))
    }
    fun setItem(context: Context, list: List<Gallery>) {
        this.list = list
        this.context = context
        notifyDataSetChanged()
    }

    fun setNotifyDataSetChanged() {
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // The list starts empty, so this returns 0 and onBindViewHolder cannot run before setItem
        // has also assigned context.
        return list.size
    }
}
