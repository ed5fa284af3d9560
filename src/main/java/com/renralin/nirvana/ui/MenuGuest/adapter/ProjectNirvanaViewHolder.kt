/*
 * Row holder for the project type tabs, inflating item_tab_pj_nirvana without attaching it to the
 * parent.
 */
package com.renralin.nirvana.ui.MenuGuest.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.R

class ProjectNirvanaViewHolder (itemView: View): RecyclerView.ViewHolder(itemView) {
    constructor(parent: ViewGroup): this(LayoutInflater.from(parent.context).inflate(
        R.layout.item_tab_pj_nirvana,parent,false))


}
