/*
 * Shows artwork images in a RecyclerView, followed by one extra row that holds a call button.
 * setItem appends a blank ByArtWork to the list it receives, and onBindViewHolder treats the last
 * position as the button row. A tap on that button goes to the listener set through
 * setOnCardViewClick.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.model.ByArtWork
import com.bumptech.glide.Glide
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import kotlinx.android.synthetic.main.list_art_work_beyond.view.*

class BeyondDetailAdapter() :
    RecyclerView.Adapter<BeyondDetailViewHolder>() {

    var listener: OnCardViewClickListener? = null

    private var list: ArrayList<ByArtWork> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeyondDetailViewHolder {

        return BeyondDetailViewHolder(parent)
    }

    override fun onBindViewHolder(holder: BeyondDetailViewHolder, position: Int) {
        // With three artworks, setItem makes four items, so position 3 fades in the button and
        // hides the image. Both branches set both visibilities because a holder can be rebound to
        // a position whose role has changed.
        if(position==list.size-1){
            holder.itemView.blockButtonCall.visibility =View.VISIBLE
            YoYo.with(Techniques.FadeIn).duration(600).playOn(holder.itemView.blockButtonCall)
            holder.itemView.ivPicShow.visibility =View.GONE
            holder.itemView.btnCall.setOnClickListener {
                listener!!.onClickCard()
            }

        }else {
            holder.itemView.blockButtonCall.visibility =View.GONE
            holder.itemView.ivPicShow.visibility =View.VISIBLE
            Glide.with(holder.itemView.context)
                .asBitmap()
                .load(list[position].art_img)
                .placeholder(R.drawable.placeholder_gallary)
                .into(holder.itemView.ivPicShow)
        }
    }


    fun setItem(list: ArrayList<ByArtWork>) {
        this.list = list
        // The blank entry goes into the caller's own list, since the field holds that same
        // reference.
        val data = ByArtWork("","")
        list.add(data)
        notifyDataSetChanged()
    }

    // Returning the position gives every row its own view type, so a holder is reused only for the
    // same position.
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount(): Int {
        return  list.size
    }

    fun setOnCardViewClick(listener: OnCardViewClickListener) {
        this.listener = listener
    }


    interface OnCardViewClickListener {
        fun onClickCard()
    }
}
