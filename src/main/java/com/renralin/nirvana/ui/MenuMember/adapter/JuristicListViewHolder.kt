/*
 * Holds one JuristicListAdapter row, inflating list_juristic with the parent's layout params while
 * leaving attachment to RecyclerView.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.R

class JuristicListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    constructor(parent: ViewGroup) :
            this(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.list_juristic,
                    parent,
                    false
                )
            )
}
