/*
 * Lists service entries in a RecyclerView, each showing a picture loaded by Glide and a name. The
 * host supplies the entries through setItem. Taps go to the listener, which receives the entry's
 * phone, name and position.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.ui.MenuMember.model.BeyondService
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.list_beyond_service.view.*

class BeyondServiceAdapter() :
    RecyclerView.Adapter<BeyondServiceViewHolder>() {

    var listener: OnCardViewClickListener? = null

    private var list: List<BeyondService> =  emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeyondServiceViewHolder {

        return BeyondServiceViewHolder(parent)
    }

    override fun onBindViewHolder(holder: BeyondServiceViewHolder, position: Int) {

        Glide.with(holder.itemView.context)
            .asBitmap()
            .load(list[position].by_img)
            .into(holder.itemView.ivTitlePic)
        holder.itemView.tvTitleName.text = list[position].by_name
        // On each tap the handler reads list[position] from whichever list is current, using the
        // position captured when the row was bound.
        holder.itemView.btnCardView.setOnClickListener{

            listener!!.onClickCard(list[position].by_phone,
                list[position].by_name,position)

        }

    }

    fun setItem(list: List<BeyondService>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // Both branches equal list.size, so an empty list gives 0.
        return if (list.isNotEmpty()) list.size else 0
    }

    fun setOnCardViewClick(listener: OnCardViewClickListener) {
        this.listener = listener
    }


    interface OnCardViewClickListener {
        fun onClickCard(txtPhone: String,txtName: String,position:Int)
    }
}
