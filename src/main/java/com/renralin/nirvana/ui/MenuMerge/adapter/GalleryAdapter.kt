/*
 * Holds a list that setItem replaces whole, which redraws every card. Each bind loads glUrl
 * through the activity's setPicGlide and sends a tap to the single listener that was registered
 * last.
 */
package com.renralin.nirvana.ui.MenuMerge.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMerge.model.ModelGallery

/**
 * The preview strip of GalleryActivity. context must be a BaseActivity; a tap reports the card's
 * position.
 */
class GalleryAdapter(val context: Context) : RecyclerView.Adapter<GalleryViewHolder>() {
    /**
     * Stays null until setOnClickCardListener is called, so taps before that do nothing.
     */
    private var listener: OnClickCardListener? = null
    private var list = listOf<ModelGallery>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryViewHolder {
        return GalleryViewHolder(parent)
    }

    override fun onBindViewHolder(holder: GalleryViewHolder, position: Int) {
        val imageView = holder.itemView.findViewById<ImageView>(R.id.ivPicShow)
        (context as BaseActivity).setPicGlide(context, list[position].glUrl, imageView)
        // adapterPosition is read at tap time rather than captured at bind time, so it stays
        // correct after changes; it can be NO_POSITION (-1) while the list is being replaced.
        imageView.setOnClickListener { listener?.onClickCard(holder.adapterPosition) }
    }

    fun setItem(list: List<ModelGallery>) {
        this.list = list
        // Rebinds every row, with no diffing between the old and new lists.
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
