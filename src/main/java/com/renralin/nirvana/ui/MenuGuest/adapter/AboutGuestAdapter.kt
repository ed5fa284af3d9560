/*
 * Binds AboutusData items into rows built by AboutGuestViewHolder, putting each item's title and
 * description into two text views. setItem replaces the whole list and redraws every row.
 * setOnClickCardListener stores a callback that takes a row position.
 */
package com.renralin.nirvana.ui.MenuGuest.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuGuest.model.AboutusData

class AboutGuestAdapter(val context: Context) : RecyclerView.Adapter<AboutGuestViewHolder>() {
    private lateinit var listener: OnClickCardListener
    /**
     * Starts empty, so getItemCount is 0 and nothing binds until setItem is called.
     */
    private var list = listOf<AboutusData>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AboutGuestViewHolder {
        return AboutGuestViewHolder(parent)
    }

    override fun onBindViewHolder(holder: AboutGuestViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = list[position].title
        holder.itemView.findViewById<TextView>(R.id.tvContent).text = list[position].description
    }
    fun setItem(list: List<AboutusData>) {
        this.list = list
        // Rebinds every row with no diffing, so any change to the list, even a small one, redraws
        // all rows.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    interface OnClickCardListener {
        fun onClickCard(position: Int)
    }

    /**
     * The field is lateinit, so it must be set here before any code reads it.
     */
    fun setOnClickCardListener(listener: OnClickCardListener) {
        this.listener = listener
    }
}
