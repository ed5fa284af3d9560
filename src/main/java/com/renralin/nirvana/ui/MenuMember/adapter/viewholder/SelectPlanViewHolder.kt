/*
 * Shows one plan card in a RecyclerView, built from item_tab_home. bind fills three text views
 * from a PlanData and loads its image with Glide.
 */
package com.renralin.nirvana.ui.MenuMember.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.model.PlanData
import com.bumptech.glide.Glide

class SelectPlanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    constructor(parent: ViewGroup) : this(
        LayoutInflater.from(parent.context).inflate(R.layout.item_tab_home,parent,false)
    )

    fun bind(planData: PlanData) {
            itemView.findViewById<TextView>(R.id.tvPlName).text  = planData.pl_name_en
            // Joins the localized house_number label, one space and pl_number. For example, label
            // "H" and number "12" give "H 12".
            itemView.findViewById<TextView>(R.id.tvHomeNumber).text = itemView.context.getString(R.string.house_number) + " " +planData.pl_number
            itemView.findViewById<TextView>(R.id.tvMemName).text =  "${planData.pl_mem_first_name} ${planData.pl_mem_last_name}"
            // Glide loads pl_img_pv as a bitmap into ivPlanBg, tied to the row's context.
            Glide.with(itemView.context)
                .asBitmap().load(planData.pl_img_pv)
                .into(itemView.findViewById<ImageView>(R.id.ivPlanBg))
    }
}
