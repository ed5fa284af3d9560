/*
 * Binds one home-care record into a card row for a RecyclerView and reports taps on the card to a
 * click listener. The holder inflates its own row layout from the parent. `bind` fills the text
 * views from a `ListHomeCare` model and then attaches the click handler.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.model.ListHomeCare

class HomeCareHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    /**
     * Inflates `list_home_care` against the parent so layout params apply, without attaching it;
     * RecyclerView attaches the view itself.
     */
    constructor(parent: ViewGroup): this(LayoutInflater.from(parent.context).inflate(R.layout.list_home_care, parent, false))

    /**
     * Must run on each (re)bind. The click handler captures this `position` and `model`, so a
     * recycled row reports the values of its latest bind.
     */
    fun bind(context: Context, model: ListHomeCare, position: Int, listener: HomeCareAdapter.OnClickCardListener?, homeCare: Boolean) {
        // If reading the service type name or setting it throws, the issue field shows "-" instead
        // of failing the whole bind.
        try {
            itemView.findViewById<TextView>(R.id.tvIssue).text = model.hc_service_type_name
        } catch (e: Exception) {
            itemView.findViewById<TextView>(R.id.tvIssue).text = "-"
        }
        itemView.findViewById<TextView>(R.id.tvNumber).text = model.hc_number
        itemView.findViewById<TextView>(R.id.tvDate).text = model.hc_date
        itemView.findViewById<TextView>(R.id.tvTime).text = model.hc_time
        itemView.findViewById<TextView>(R.id.tvStatus).text = model.hc_status_name
        // Type and main-title rows keep their localized label prefix and show "-" after it when
        // the value is null or empty, so the label never appears alone.
        if (model.hc_type_name != null && model.hc_type_name.isNotEmpty()) {
            itemView.findViewById<TextView>(R.id.tvType).text = context.getString(R.string.title_type_homecare) + model.hc_type_name
        } else {
            itemView.findViewById<TextView>(R.id.tvType).text = context.getString(R.string.title_type_homecare) + "-"
        }
        if (model.hc_main_title != null && model.hc_main_title.isNotEmpty()) {
            itemView.findViewById<TextView>(R.id.tvTypeMain).text = context.getString(R.string.title_type_main_homecare) + model.hc_main_title
        } else {
            itemView.findViewById<TextView>(R.id.tvTypeMain).text = context.getString(R.string.title_type_main_homecare) + "-"
        }
        // The whole card forwards the model's list flag, type, type name, status and service type
        // name together with the bound position.
        itemView.findViewById<LinearLayout>(R.id.btnCardView).setOnClickListener {
            listener!!.onClickCard(position, model.hc_is_list, model.hc_type, model.hc_type_name, model.hc_status_name, model.hc_service_type_name)
        }
    }
}
