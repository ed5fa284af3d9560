/*
 * Binds guest menu entries to RecyclerView rows, each showing the entry's name and an icon chosen
 * from its numeric menu id, and reports taps through a listener. The owner calls setItem, which
 * stores the context and list and redraws every row, and calls setOnClickView before any tap can
 * happen.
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
import com.renralin.nirvana.ui.MenuGuest.model.MenuGuest

class MenuGuestAdapter: RecyclerView.Adapter<MenuGuestViewHolder>() {
    /**
     * Assigned only in setItem and cast to BaseActivity during binding, so setItem must run before
     * any row is bound.
     */
    private lateinit var context: Context
    private var list: List<MenuGuest> = emptyList()
    private var listener: OnClickViewListener? = null

    interface OnClickViewListener {
        fun onClickHomeMenu(menuId: String, menuName: String)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuGuestViewHolder {
        return MenuGuestViewHolder(parent)
    }

    override fun onBindViewHolder(holder: MenuGuestViewHolder, position: Int) {
        val data = list[position]
        holder.itemView.findViewById<TextView>(R.id.tvMenuName).text = data.menu_name
        // menu_id is a numeric string: "3" maps to ic_menu_guest_03, "5" to ic_menu_more, and any
        // number outside 1 to 5 gives 0. A non-numeric id makes toInt throw.
        val id = when(data.menu_id.toInt()){
            1-> R.drawable.ic_menu_guest_01
            2-> R.drawable.ic_menu_guest_02
            3-> R.drawable.ic_menu_guest_03
            4-> R.drawable.ic_menu_guest_04
            5-> R.drawable.ic_menu_more
            else -> 0
        }
        (context as BaseActivity).setPicGlide(context, id, holder.itemView.findViewById<ImageView>(R.id.ivMenuIcon))
        holder.itemView.findViewById<LinearLayout>(R.id.btnCard)
            .setOnClickListener {
                // The listener is dereferenced with !!, so setOnClickView must have been called
                // before the first tap.
                listener!!.onClickHomeMenu(data.menu_id, data.menu_name)
            }
    }

    fun setItem(context: Context, list: List<MenuGuest>) {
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
