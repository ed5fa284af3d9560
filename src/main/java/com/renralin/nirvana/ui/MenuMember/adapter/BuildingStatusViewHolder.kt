/*
 * Holds one building status row and fills it from a ModelBuildingStatus: the name, the value
 * followed by a percent sign, and a progress bar set to that value.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.model.ModelBuildingStatus

class BuildingStatusViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    constructor(parent: ViewGroup) : this(
        LayoutInflater.from(parent.context).inflate(
            R.layout.list_building_status,
            parent,
            false
        )
    )

    fun bind(model: ModelBuildingStatus) {
        itemView.findViewById<TextView>(R.id.tvBsName).text = model.name
        // For example, a value of 75 is shown as "75 %".
        itemView.findViewById<TextView>(R.id.tvBsPercent).text = "${model.value} %"
        // The animated setProgress(int, boolean) overload exists only from API 24 (N), so on older
        // devices bind does not touch the progress bar.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            itemView.findViewById<ProgressBar>(R.id.pgBarPercent)
                .setProgress(model.value, true)
        }
    }
}
