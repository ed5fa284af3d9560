/*
 * Holds one schedule row for a RecyclerView, inflated from item_tab_schedule; bind takes a
 * ModelCategory but sets nothing on the view.
 */
package com.renralin.nirvana.ui.MenuMember.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.model.ModelCategory

class ScheduleViewHolder(itemView: View) :RecyclerView.ViewHolder(itemView)  {
    /**
     * Inflates with attachToRoot false, so the RecyclerView attaches the row itself.
     */
    constructor(parent: ViewGroup) : this(
        LayoutInflater.from(parent.context).inflate(R.layout.item_tab_schedule,parent,false)
    )

    fun bind(modelCategory: ModelCategory){

    }
}
