/*
 * Holds a house-progress row inflated from `list_house_progress`; `HouseProgressAdapter` binds it.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.R

class HouseProgressViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    /**
     * Inflates against the parent without attaching it.
     */
    constructor(parent: ViewGroup): this(LayoutInflater.from(parent.context).inflate(R.layout.list_house_progress, parent, false))

}
