/*
 * Shows project home types as selectable tabs: each row shows the Thai or English type name
 * depending on the current language, and only the selected row shows its liLine underline. A tap
 * reports the type id and position to the listener, then moves the selection and rebinds every
 * row. setItem supplies both the list and the context that binding needs.
 */
package com.renralin.nirvana.ui.MenuGuest.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuGuest.model.ProjectNirvana

class ProjectNirvanaAdapter: RecyclerView.Adapter<ProjectNirvanaViewHolder>() {
    private var list: List<ProjectNirvana> = emptyList()
    private var listener: OnClickViewListener? = null
    private lateinit var context: Context
    /**
     * Index of the highlighted row, starting at the first one; setItem leaves it unchanged.
     */
    private var isIndexSelect = 0

    interface OnClickViewListener {
        fun onClickCard(typeID: String,index: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectNirvanaViewHolder {
        return ProjectNirvanaViewHolder(parent)
    }

    override fun onBindViewHolder(holder: ProjectNirvanaViewHolder, position: Int) {
        val item = list[position]
        if(isIndexSelect == position){
            holder.itemView.findViewById<ImageView>(R.id.liLine).visibility = View.VISIBLE
        }else{
            holder.itemView.findViewById<ImageView>(R.id.liLine).visibility = View.GONE
        }
        // Only the language code "th" selects the Thai name; every other language falls back to
        // the English one.
        if((context as BaseActivity).getCurrentLanguage().language == "th"){
            holder.itemView.findViewById<TextView>(R.id.tvName).text = item.hometype_nameTH
        }else{
            holder.itemView.findViewById<TextView>(R.id.tvName).text = item.hometype_nameEn
        }

        holder.itemView.findViewById<LinearLayout>(R.id.btnCard)
            .setOnClickListener {
                // With row 0 selected, tapping row 2 reports row 2's id, sets the index to 2 and
                // redraws, so row 0 hides its line and row 2 shows it.
                listener!!.onClickCard(item.hometype_id,position)
                isIndexSelect = position
                notifyDataSetChanged()
            }
    }

    fun setItem(context: Context, list: List<ProjectNirvana>) {
        this.list = list
        this.context = context
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun setOnClickView(listener: OnClickViewListener) {
        this.listener = listener
    }
}
