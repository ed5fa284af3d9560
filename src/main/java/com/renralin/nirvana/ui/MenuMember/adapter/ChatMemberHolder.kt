/*
 * Row holder for chat content whose secondary constructor inflates list_content_chat against the
 * parent without attaching it, so RecyclerView can attach it itself.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.R

class ChatMemberHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    constructor(parent: ViewGroup) : this(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.list_content_chat, parent, false)
    )
}
