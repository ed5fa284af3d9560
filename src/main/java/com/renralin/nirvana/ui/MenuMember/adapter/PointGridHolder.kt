/*
 * Holder for one reward card in the point grid; the secondary constructor inflates item_tab_point
 * for the parent without attaching it.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renralin.nirvana.R

class PointGridHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
    constructor(parent: ViewGroup):this(LayoutInflater.from(parent.context).inflate(R.layout.item_tab_point, parent, false))
}
