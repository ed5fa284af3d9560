/*
 * Lists ModelCategory items by handing each one to ScheduleViewHolder.bind; the list is empty
 * until setItem supplies one.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renralin.nirvana.ui.MenuMember.adapter.viewholder.ScheduleViewHolder
import com.renralin.nirvana.ui.MenuMember.model.ModelCategory

class ScheduleAdapter : RecyclerView.Adapter<ScheduleViewHolder>() {

    private var list: List<ModelCategory> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScheduleViewHolder {
        return ScheduleViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ScheduleViewHolder, position: Int) {
        holder.bind(list[position])
    }

    /**
     * Keeps the passed list itself, not a copy, and notifyDataSetChanged rebinds every visible
     * row.
     */
    fun setItem(list: List<ModelCategory>) {
        this.list = list
        this.notifyDataSetChanged()
    }
}
