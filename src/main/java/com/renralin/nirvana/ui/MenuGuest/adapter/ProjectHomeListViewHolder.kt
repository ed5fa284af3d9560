/*
 * Row holder for the project list, inflating list_content_project_home with the parent for layout
 * parameters but without attaching it.
 */
package com.renralin.nirvana.ui.MenuGuest.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.R

class ProjectHomeListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    constructor(parent: ViewGroup): this(LayoutInflater.from(parent.context).inflate(
        R.layout.list_content_project_home,parent,false))

}
