/*
 * Shows point-redemption rewards in a grid. setItem replaces the list and redraws it. Each bind
 * loads the reward image through the hosting PrivilegeActivity and sets the card label. Tapping a
 * card passes the reward's id, value and name to the listener from setOnClickView. The context
 * must be a PrivilegeActivity, and a listener must be set before any card is tapped.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.PrivilegeActivity
import com.renralin.nirvana.ui.MenuMember.model.PointRedempList

class PointGridAdapter (private val context: Context,
                        private val layoutManager: GridLayoutManager? = null)
    : RecyclerView.Adapter<PointGridHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 until setItem is called.
     */
    private var list: List<PointRedempList> = ArrayList()
    private var listener: OnClickViewListener? = null

    interface OnClickViewListener {
        fun onClickGridMenu(pointId: String, pointValue: String, pointName: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PointGridHolder {
        return PointGridHolder(parent)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: PointGridHolder, position: Int) {
        val itemView = holder.itemView

        (context as PrivilegeActivity).let {
            val point_img = list[position].point_img
            it.setPicGlide(context, point_img, itemView.findViewById<ImageView>(R.id.ivPointPic))
        }

        // Puts the value above the name on two lines, e.g. value "500" and name "Coffee" give
        // "500\nCoffee".
        itemView.findViewById<TextView>(R.id.tvPointName).text = (list[position].point_value+"\n"+list[position].point_name)
        itemView.findViewById<LinearLayout>(R.id.btnCardPoint).setOnClickListener {
            // The !! throws NullPointerException if setOnClickView was never called before the
            // tap.
            listener!!.onClickGridMenu(
                list[position].point_id,
                list[position].point_value,
                list[position].point_name)
        }
    }

    fun setItem(list: List<PointRedempList>) {
        this.list = list
        this.notifyDataSetChanged()
    }

    fun setOnClickView(listener: OnClickViewListener) {
        this.listener = listener
    }

    // Each position gets its own view type
    override fun getItemViewType(position: Int): Int {
        // Since the type equals the position, holders are only reused for the same position;
        // onCreateViewHolder ignores viewType.
        return position
    }
}
