/*
 * Holds one artwork row; the secondary constructor inflates list_art_work_beyond against the
 * parent without attaching it, and the adapter reaches child views through itemView.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.R

class BeyondDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    constructor(parent: ViewGroup) : this(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.list_art_work_beyond, parent, false)
    )

}
