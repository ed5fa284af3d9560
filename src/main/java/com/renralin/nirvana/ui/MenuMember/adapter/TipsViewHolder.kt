/*
 * Holds one tips row inflated from list_home_tips, with attachToRoot false so the parent supplies
 * layout params and RecyclerView attaches the view itself.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.R

class TipsViewHolder : RecyclerView.ViewHolder {

    constructor(itemView: View) : super(itemView)

    constructor(parent: ViewGroup) : this(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.list_home_tips, parent, false)
    )

}
