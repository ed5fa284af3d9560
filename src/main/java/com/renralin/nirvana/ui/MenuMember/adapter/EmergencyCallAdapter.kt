/*
 * Lists emergency contacts, showing each entry's department and phone, an optional name block and
 * a line value. A tap on a card passes the phone and department to the listener, which can be set
 * either through setOnCardViewClick or through the public listener property. setItem replaces the
 * list and redraws all rows.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.ui.MenuMember.model.EmergencyCall

import kotlinx.android.synthetic.main.list_emergency_call.view.*

class EmergencyCallAdapter : RecyclerView.Adapter<EmergencyCallViewHolder>() {

    private var list: List<EmergencyCall> = emptyList()
    var listener: OnCardViewClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmergencyCallViewHolder {
        return EmergencyCallViewHolder(parent)
    }

    override fun onBindViewHolder(holder: EmergencyCallViewHolder, position: Int) {
        holder.itemView.tvEmsDepartment.text = list[position].ems_department
        holder.itemView.tvEmsPhone.text = list[position].ems_phone

        // A name that is blank after trimming, such as "  ", hides the whole name block rather
        // than showing empty text.
        if (list[position].ems_name != null && list[position].ems_name.trim().length > 0) {
            holder.itemView.tvEmsName.text = list[position].ems_name
            holder.itemView.blockEmsName.visibility = View.VISIBLE
        } else {
            holder.itemView.blockEmsName.visibility = View.GONE
        }

        if (list[position].ems_line != null && list[position].ems_line.trim().length > 0) {
            holder.itemView.tvEmsLine.text = list[position].ems_line
        } else {
            // A null or blank line value is shown as "-", so the field never appears empty.
            holder.itemView.tvEmsLine.text = "-"
        }

        holder.itemView.liCardView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // A listener must be set before any card can be tapped, because !! throws when it
                // is null.
                listener!!.onClickCard(
                    list[position].ems_phone,
                    list[position].ems_department
                )
            }
        })
    }

    fun setItem(list: List<EmergencyCall>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun setOnCardViewClick(listener: OnCardViewClickListener) {
        this.listener = listener
    }

    override fun getItemViewType(position: Int): Int {
        // This gives one view type per position; all types inflate the same layout.
        return position
    }

    interface OnCardViewClickListener {
        fun onClickCard(txtPhone: String, txtCallTo: String)
    }

}
