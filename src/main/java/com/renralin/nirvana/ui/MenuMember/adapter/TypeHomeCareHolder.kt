/*
 * Holds one row inflated from list_show_text and fills it with a MenuMember's name; a tap on the
 * row's container reports the item's id and name to the adapter's listener.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.model.MenuMember

class TypeHomeCareHolder : RecyclerView.ViewHolder {

    constructor(itemView: View) : super(itemView)

    constructor(parent: ViewGroup) : this(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.list_show_text, parent, false)
    )

    fun bind(
        context: Context,
        model:MenuMember,
        position: Int,
        listener: TypeHomeCareAdapter.OnClickCardListener?
    ) {
        itemView.findViewById<TextView>(R.id.tvShowText).text = model.menu_name
        // The listener is dereferenced with !!, so setOnClickCardListener must be called on the
        // adapter before any row is tapped, or the tap throws.
        itemView.findViewById<LinearLayout>(R.id.ll_show).setOnClickListener {
            listener!!.onClickCard(model.menu_id, model.menu_name)
        }
    }
}
