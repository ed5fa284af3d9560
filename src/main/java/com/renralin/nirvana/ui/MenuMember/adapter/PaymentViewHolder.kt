/*
 * Row holder for member payment lists; the secondary constructor inflates list_member_payment for
 * the parent without attaching it, since RecyclerView attaches rows itself.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renralin.nirvana.R

class PaymentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    constructor(parent: ViewGroup):this(LayoutInflater.from(parent.context).inflate(R.layout.list_member_payment, parent, false))
}
