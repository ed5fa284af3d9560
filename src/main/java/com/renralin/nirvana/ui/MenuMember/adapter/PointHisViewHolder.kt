/*
 * Holds one point-history row, finding its title, date, time and point views once at creation so
 * each bind only sets their text.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renralin.nirvana.R

class PointHisViewHolder(v: View) : RecyclerView.ViewHolder(v) {
    val tvHpTitle: TextView = v.findViewById(R.id.tvHpTitle)
    val tvHpDate: TextView = v.findViewById(R.id.tvHpDate)
    val tvHpTime: TextView = v.findViewById(R.id.tvHpTime)
    val tvHpPoint: TextView = v.findViewById(R.id.tvHpPoint)
}
