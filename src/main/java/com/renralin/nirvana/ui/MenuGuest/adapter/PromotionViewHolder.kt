/*
 * Holds a row view for a RecyclerView, built from the item_tab_pj_nirvana layout.
 */
package com.renralin.nirvana.ui.MenuGuest.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.R

class PromotionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Inflates without attaching, because RecyclerView adds the row to the parent itself.
     */
    constructor(parent: ViewGroup) : this(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.item_tab_pj_nirvana, parent, false)
    )

}
