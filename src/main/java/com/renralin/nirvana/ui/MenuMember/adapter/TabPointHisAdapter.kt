/*
 * Shows a fixed list of point-history entries, filling each list_point_his row with the entry's
 * name, date, time and value. The list comes from the constructor and has no setter, so new data
 * needs a new adapter.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.model.GetHistoryPoint

class TabPointHisAdapter(private val items: List<GetHistoryPoint>, private val context: Context) :
    RecyclerView.Adapter<PointHisViewHolder>() {

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PointHisViewHolder {
        // Inflates with the constructor's context and does not attach the row to the parent.
        val itemRow: View = LayoutInflater.from(context).inflate(R.layout.list_point_his, parent, false)
        return PointHisViewHolder(itemRow)
    }

    override fun onBindViewHolder(holder: PointHisViewHolder, position: Int) {
        holder.tvHpTitle.text = items[position].his_name
        holder.tvHpDate.text = items[position].his_date
        holder.tvHpTime.text = items[position].his_time
        holder.tvHpPoint.text = items[position].his_value
    }
}
