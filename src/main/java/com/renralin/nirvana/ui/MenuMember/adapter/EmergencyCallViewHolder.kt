/*
 * Holds one emergency contact row. The secondary constructor inflates list_emergency_call with the
 * parent's context but does not attach it, leaving that to RecyclerView.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.R

class EmergencyCallViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

    constructor(parent: ViewGroup) : this(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.list_emergency_call, parent, false)
    )

}
