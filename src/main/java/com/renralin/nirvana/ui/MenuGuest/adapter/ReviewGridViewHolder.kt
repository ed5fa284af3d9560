/*
 * Holds one review grid cell, built from the list_review_grid layout, whose ivPicShow and tvTitle
 * views ReviewGridAdapter fills.
 */
package com.renralin.nirvana.ui.MenuGuest.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.R

class ReviewGridViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    constructor(parent: ViewGroup) : this(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.list_review_grid, parent, false)
    )

}
