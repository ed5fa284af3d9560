/*
 * RecyclerView adapter that inflates list_get_event rows into TabEventViewHolder instances for a
 * list of GetEvent items given at construction. A caller can register a card-click callback that
 * takes a string ID.
 */
package com.renralin.nirvana.ui.MenuMerge.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMerge.model.GetEvent

class TabEventAdapter(
    private val items: List<GetEvent>,
    private val context: Context
) : RecyclerView.Adapter<TabEventViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabEventViewHolder {
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params while leaving attachment to the RecyclerView.
        val v = LayoutInflater.from(context).inflate(R.layout.list_get_event,parent,false)
        return TabEventViewHolder(v)
    }

    override fun getItemCount(): Int {
        return 12
    }

    /**
     * lateinit, so reading it before setOnCardViewClick runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: OnCardViewClickListener

    interface OnCardViewClickListener{
        fun onClickCard(spID:String)
    }

    override fun onBindViewHolder(holder: TabEventViewHolder, position: Int) {
    }

    fun setOnCardViewClick(listener: OnCardViewClickListener){
        this.listener = listener
    }

}
