/*
 * Holds one finished-payment row, inflating list_house_progress into the parent without attaching
 * it, since RecyclerView attaches row views itself.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.R

class PaymentFinishViewHolder : RecyclerView.ViewHolder {
    constructor(itemView: View) : super(itemView)
    constructor(parent: ViewGroup) : this(
        LayoutInflater.from(parent.context).inflate(
            R.layout.list_house_progress,
            parent, false
        )
    )
}
