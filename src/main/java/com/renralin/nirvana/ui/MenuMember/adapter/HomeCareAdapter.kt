/*
 * Shows home care entries by passing each row's context, item, position, listener and isHomeCare
 * flag to HomeCareHolder.bind, which does the drawing. setItem must run before any row is bound,
 * because context is lateinit and reading it before it is set throws. The click interface carries
 * an id, a list of issues and several type and status names.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.ui.MenuMember.model.HcIssue
import com.renralin.nirvana.ui.MenuMember.model.ListHomeCare

class HomeCareAdapter : RecyclerView.Adapter<HomeCareHolder>() {

    private lateinit var context: Context

    private var list: List<ListHomeCare> = emptyList()
    private var listener: OnClickCardListener? = null
    private var isHomeCare: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeCareHolder {
        return HomeCareHolder(parent)
    }

    override fun onBindViewHolder(holder: HomeCareHolder, position: Int) {
        if (position != RecyclerView.NO_POSITION) {
            holder.bind(context, list[position], position, listener, isHomeCare)
        }
    }

    fun setItem(context: Context, list: List<ListHomeCare>, isHomeCare: Boolean) {
        this.context = context
        this.list = list
        this.isHomeCare = isHomeCare
        // Context, list and flag are replaced together, so every row redraws with the new
        // isHomeCare value.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun setOnClickCardListener(listener: OnClickCardListener) {
        this.listener = listener
    }

    interface OnClickCardListener {
        fun onClickCard(id: Int,
                        isList: List<HcIssue>,
                        hcType: String?,
                        hcTypeName: String?,
                        hcStatusName: String,
                        hcServiceTypeName: String
        )
    }

}
