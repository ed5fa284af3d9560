/*
 * Lists building status entries in a RecyclerView. setItem swaps in a new list and redraws all
 * rows. Each row is created by BuildingStatusViewHolder and filled through its bind method with
 * the entry at that row's position.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.ui.MenuMember.model.ModelBuildingStatus

class BuildingStatusAdapter : RecyclerView.Adapter<BuildingStatusViewHolder>() {
    private var list: List<ModelBuildingStatus> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BuildingStatusViewHolder {
        return BuildingStatusViewHolder(parent)
    }

    override fun onBindViewHolder(holder: BuildingStatusViewHolder, position: Int) {
        holder.bind(list[position])
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItem(list: List<ModelBuildingStatus>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
