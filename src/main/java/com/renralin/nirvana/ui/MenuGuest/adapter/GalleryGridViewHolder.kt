/*
 * Holds one grid cell; the secondary constructor inflates list_gallery_grid against the parent
 * without attaching it, since RecyclerView attaches it itself.
 */
package com.renralin.nirvana.ui.MenuGuest.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renralin.nirvana.R

class GalleryGridViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    constructor(parent: ViewGroup) : this(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.list_gallery_grid, parent, false)
    )
}
