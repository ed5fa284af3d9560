/*
 * Shows MenuMember entries as grid cells through MenuViewHolder and reports a tap on a cell's
 * btnMenu to the OnClickViewListener as the menu id and name. getItemCount stores the list size in
 * itemCount, and each bind gets that stored count, which MenuViewHolder uses to pick the cell
 * padding.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.model.MenuMember

class MenuAdapter(val context: Context) : RecyclerView.Adapter<MenuViewHolder>() {

    private var listener: OnClickViewListener? = null
    private var list = ArrayList<MenuMember>()
    private var itemCount = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        return MenuViewHolder(parent)
    }

    //REPLACE THE CONTENTS OF A VIEW (INVOKED BY THE LAYOUT MANAGER)
    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        val modelMenu : MenuMember = list[position]
        holder.bind(modelMenu, itemCount, context, position)

        val llMenu : LinearLayout = holder.getItemView().findViewById<LinearLayout>(R.id.btnMenu)
        // The listener is read with !!, so setOnClickView must be called before any cell is
        // tapped.
        llMenu.setOnClickListener { listener!!.onClickGridMenu(list[position].menu_id.toInt(), list[position].menu_name) }
    }

    //RETURN THE SIZE OF YOUR DATASET (INVOKED BY THE LAYOUT MANAGER)
    override fun getItemCount(): Int {
        itemCount = list.size
        return itemCount
    }

    //SET ITEM ARRAYLIST
    fun setItem(list: ArrayList<MenuMember>) {
        // Keeps a reference to the caller's list, not a copy, so later changes to that list reach
        // the adapter.
        this.list = list
        notifyDataSetChanged()
    }

    fun setOnClickView(listener: OnClickViewListener) {
        this.listener = listener
    }

    interface OnClickViewListener {
        fun onClickGridMenu(id: Int, menuName: String)
    }

    enum class ViewType {
        SMALL,
        DETAILED
    }

    /**
     * Each position gets its own view type, so holders are not shared between positions.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
