/*
 * Shows service fees grouped by title in a RecyclerView. Each group row holds a nested
 * RecyclerView of its `fe_data` items that a dropdown button shows or hides. Card clicks from each
 * nested `JuServiceFeesSubAdapter` come back to this adapter, which passes them on to the listener
 * set through `setOnCardViewClick`. `setItem` must be called before any row binds, because it
 * supplies the `Activity` that the nested layout managers need.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.model.JuServiceFees

/**
 * Implements the sub adapter's click interface so every nested list reports to this one object.
 */
class JuServiceFeesAdapter: RecyclerView.Adapter<JuServiceFeesViewHolder>(), JuServiceFeesSubAdapter.OnCardViewClickListener {
    private var list: List<JuServiceFees> = emptyList()
    /**
     * Set only in `setItem`; binding before that call throws because the property is not
     * initialized.
     */
    private lateinit var context: Activity
    /**
     * Outer receiver of file clicks; `setOnCardViewClick` should be called before any card can be
     * tapped.
     */
    private var listener: OnCardViewClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JuServiceFeesViewHolder {
        return JuServiceFeesViewHolder(parent)
    }

    override fun onBindViewHolder(holder: JuServiceFeesViewHolder, position: Int) {
        val juServiceFees = list[position]
        var itemView = holder.itemView

        itemView.findViewById<TextView>(R.id.tvYear).text = juServiceFees.fe_title

        // A new sub adapter and layout manager are created on every bind, so a recycled row never
        // shows another group's items.
        val adapter = JuServiceFeesSubAdapter()
        itemView.findViewById<RecyclerView>(R.id.rvListSub).layoutManager = LinearLayoutManager(context)
        itemView.findViewById<RecyclerView>(R.id.rvListSub).adapter = adapter

        val jufs = itemView.findViewById<RecyclerView>(R.id.rvListSub).adapter as JuServiceFeesSubAdapter
        // Routes the nested list's clicks through `onClickCard` below.
        jufs.setOnCardViewClick(this)

        adapter.setItem(context, juServiceFees.fe_data)
        // Toggles the nested list between GONE and VISIBLE and switches the arrow icon to match. A
        // rebound row keeps whatever visibility it had before.
        itemView.findViewById<LinearLayout>(R.id.btnDropdown).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (itemView.findViewById<RecyclerView>(R.id.rvListSub).visibility == View.GONE) {
                    itemView.findViewById<RecyclerView>(R.id.rvListSub).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.ivDropdown).setImageResource(R.drawable.ic_arrow_top)
                } else {
                    itemView.findViewById<RecyclerView>(R.id.rvListSub).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.ivDropdown).setImageResource(R.drawable.ic_arrow_bottom)
                }
            }
        })
    }

    /**
     * Replaces the data and context together, then redraws every group.
     */
    fun setItem(context: Activity, list: List<JuServiceFees>) {
        this.list = list
        this.context = context
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Relays the file type, name and URL unchanged from the nested list to the outer listener.
     */
    override fun onClickCard(fileType: String, fileName: String, fileUrl: String) {
        listener!!.onClickCard(fileType, fileName, fileUrl)
    }

    /**
     * Implemented by the screen that opens or downloads a tapped fee file.
     */
    interface OnCardViewClickListener {
        fun onClickCard(fileType: String, fileName: String, fileUrl: String)
    }

    fun setOnCardViewClick(listener: OnCardViewClickListener) {
        this.listener = listener
    }
}
