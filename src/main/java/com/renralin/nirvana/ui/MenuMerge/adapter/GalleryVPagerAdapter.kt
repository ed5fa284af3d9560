/*
 * Feeds a RecyclerView with gallery pictures. setItem replaces the whole list and redraws every
 * row. Each bind passes the item's glUrl and the row's ivPicShow view to the hosting
 * BaseActivity's setPicGlide.
 */
package com.renralin.nirvana.ui.MenuMerge.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMerge.model.ModelGallery

class GalleryVPagerAdapter(val context: Context) : RecyclerView.Adapter<GalleryVPagerViewHolder>() {
    private var list = listOf<ModelGallery>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryVPagerViewHolder {
        return GalleryVPagerViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The context given to the constructor must be a BaseActivity, or this cast throws.
     */
    override fun onBindViewHolder(holder: GalleryVPagerViewHolder, position: Int) {
        (context as BaseActivity).setPicGlide(context, list[position].glUrl, holder.itemView.findViewById(R.id.ivPicShow))
    }

    fun setItem(list: List<ModelGallery>) {
        this.list = list
        notifyDataSetChanged()
    }
}
