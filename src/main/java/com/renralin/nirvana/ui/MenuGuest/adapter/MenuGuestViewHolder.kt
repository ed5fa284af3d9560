/*
 * Row holder for the guest menu list, inflating item_tab_menu_guest with the parent for layout
 * parameters but without attaching it.
 */
package com.renralin.nirvana.ui.MenuGuest.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.R

class MenuGuestViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    constructor(parent: ViewGroup): this(LayoutInflater.from(parent.context).inflate(
        R.layout.item_tab_menu_guest,parent,false))

}
