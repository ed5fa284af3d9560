/*
 * Lists PlanData items by handing each one to SelectPlanViewHolder.bind; the list is empty until
 * setItem supplies one.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renralin.nirvana.ui.MenuMember.adapter.viewholder.SelectPlanViewHolder
import com.renralin.nirvana.ui.MenuMember.model.PlanData

class SelectPlanAdapter : RecyclerView.Adapter<SelectPlanViewHolder>() {

    private var list: List<PlanData> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectPlanViewHolder {
        return SelectPlanViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: SelectPlanViewHolder, position: Int) {
        holder.bind(list[position])
    }

    /**
     * Swaps in the whole list and forces a full rebind; an empty list leaves no rows shown.
     */
    fun setItem(list: List<PlanData>) {
        this.list = list
        this.notifyDataSetChanged()
    }
}
