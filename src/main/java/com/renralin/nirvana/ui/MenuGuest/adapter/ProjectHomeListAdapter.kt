/*
 * Binds project entries to RecyclerView cards showing a resized preview image, the English name as
 * title and the Thai name as subtitle, and hands the tapped entry to a listener. setItem replaces
 * the list and redraws all rows; setOnClickView must be called before any tap.
 */
package com.renralin.nirvana.ui.MenuGuest.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuGuest.model.ProjectHome

class ProjectHomeListAdapter(val context: Context) : RecyclerView.Adapter<ProjectHomeListViewHolder>() {
    /**
     * Mirrors list.size and is refreshed on every getItemCount call.
     */
    private var itemCount = 0
    /**
     * setItem replaces this with the caller's own list object.
     */
    private var list: MutableList<ProjectHome> = ArrayList()
    private var listener: OnClickViewListener? = null

    interface OnClickViewListener {
        fun onClickCard(tipsId: ProjectHome)
    }

    enum class ViewType {
        DETAILED
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectHomeListViewHolder {
        return ProjectHomeListViewHolder(parent)
    }

    override fun onBindViewHolder(holder: ProjectHomeListViewHolder, position: Int) {
        val home = list[position]
        (context as BaseActivity).setPicGlideReSize(context, home.project_img, holder.itemView.findViewById<ImageView>(R.id.ivPicPreview))
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = list[position].project_nameEN
        holder.itemView.findViewById<TextView>(R.id.tvSubTitle).text = list[position].project_nameTH
        holder.itemView.findViewById<LinearLayout>(R.id.btnCardView).setOnClickListener {
            // The position is captured at bind time, so the entry sent is whatever the list holds
            // at that index when the tap happens.
            listener!!.onClickCard(list[position])
        }
    }

    fun setOnClickView(listener: OnClickViewListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        itemCount = list.size
        return itemCount
    }

    override fun getItemViewType(position: Int): Int {
        // Every row reports the single DETAILED type, ordinal 0, so one layout serves all rows.
        return ViewType.DETAILED.ordinal
    }

    fun setItem(list: MutableList<ProjectHome>) {
        this.list = list
        notifyDataSetChanged()
    }
}
