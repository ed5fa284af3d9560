/*
 * Holds one RecyclerView row inflated from the list_get_blog layout, and can load a drawable
 * resource as a bitmap into the row's ivMenuIcon image through Glide.
 */
package com.renralin.nirvana.ui.MenuGuest.adapter

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.R
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder

class BlogHomeGuestViewHolder (itemView: View): RecyclerView.ViewHolder(itemView) {
    constructor(parent: ViewGroup): this(LayoutInflater.from(parent.context).inflate(
        R.layout.list_get_blog,parent,false))


    /**
     * Builds a Glide bitmap request for the resource id, bound to this row's context, and targets
     * the ivMenuIcon view inside the row.
     */
    private fun setIconMenu(drawable: Int) {
        val requestBuilder: RequestBuilder<Bitmap> = Glide.with(itemView.context)
            .asBitmap().load(drawable)
        requestBuilder.into(itemView.findViewById<ImageView>(R.id.ivMenuIcon))
    }

    fun getItemView(): View {
        return itemView
    }
}
