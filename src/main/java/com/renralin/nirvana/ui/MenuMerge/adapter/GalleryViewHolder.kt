/*
 * Inflates list_gallery_preview without attaching it to the parent, because RecyclerView adds item
 * views itself. The holder keeps no view references.
 */
package com.renralin.nirvana.ui.MenuMerge.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renralin.nirvana.R

class GalleryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    constructor(parent: ViewGroup): this(LayoutInflater.from(parent.context).inflate(R.layout.list_gallery_preview, parent, false))
}
