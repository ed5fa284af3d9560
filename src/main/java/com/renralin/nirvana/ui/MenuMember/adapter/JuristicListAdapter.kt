/*
 * Renders MenuMember entries as cards, each with a title icon chosen by menu_id, the menu name, a
 * top line shown only on the first card and a notice dot used only by menu "5". setItem replaces
 * the list and rebinds every row. A tap on a card passes that entry's menu_id and menu_name to the
 * listener. The listener is a public var, so it can be assigned directly or through
 * setOnCardViewClick.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.model.MenuMember
import com.bumptech.glide.Glide

class JuristicListAdapter : RecyclerView.Adapter<JuristicListViewHolder>() {
    private var list:List<MenuMember>
    init {
        // Empty until setItem, so the list initially shows no rows.
        list = emptyList()
    }
    var listener: OnCardViewClickListener? = null

    /**
     * Viewing in adapter
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JuristicListViewHolder {
        return JuristicListViewHolder(parent)
    }
    /**
     * Initiate data to Text
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: JuristicListViewHolder, position: Int) {
        // Both branches set visibility explicitly, because a recycled holder could otherwise keep
        // a lineTop visible from an earlier first-row bind.
        if (position == 0) {
            holder.itemView.findViewById<LinearLayout>(R.id.lineTop).visibility = View.VISIBLE
        }else{
            holder.itemView.findViewById<LinearLayout>(R.id.lineTop).visibility = View.GONE
        }

        /**set dot notice**/
        if(list[position].menu_id == "5") {
            // Every failure ends in the catch, which hides the dot: the explicit throw below, or a
            // NumberFormatException when menu_badge is not numeric, such as "abc".
            try {
                // An inactive entry with a nonzero badge shows the count. For example, badge "7"
                // shows "7", while "150" parses above 99 and is shown as "99+".
                if (list[position].menu_active == "0" && list[position].menu_badge != "0") {
                    holder.itemView.findViewById<RelativeLayout>(R.id.blockDotNotice).visibility =
                        View.VISIBLE
                    var dotNumber = list[position].menu_badge
                    if (dotNumber.toInt() > 99) {
                        dotNumber = "99+"
                    }
                    holder.itemView.findViewById<TextView>(R.id.tvDotNotice).text = dotNumber

                } else if (list[position].menu_active == "1") {
                    holder.itemView.findViewById<RelativeLayout>(R.id.blockDotNotice).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tvDotNotice).text = ""

                } else {
                    // Reached for any other combination, such as active "0" with badge "0", so
                    // that case is hidden through the catch.
                    throw Exception()
                }
            } catch (e:Exception){
                holder.itemView.findViewById<RelativeLayout>(R.id.blockDotNotice).visibility = View.GONE
            }
        } else {
            holder.itemView.findViewById<RelativeLayout>(R.id.blockDotNotice).visibility = View.GONE
        }


        /**set pic title*/
        when (list[position].menu_id) {
            "1" -> {
                Glide
                    .with(holder.itemView.context)
                    .asBitmap()
                    .load(R.drawable.ic_juristic_01)
                    .into(holder.itemView.findViewById<ImageView>(R.id.ivTitlePic))
            }
            "2" -> {
                Glide
                    .with(holder.itemView.context)
                    .asBitmap()
                    .load(R.drawable.ic_juristic_02)
                    .into(holder.itemView.findViewById<ImageView>(R.id.ivTitlePic))
            }
            "3" -> {
                Glide
                    .with(holder.itemView.context)
                    .asBitmap()
                    .load(R.drawable.ic_juristic_03)
                    .into(holder.itemView.findViewById<ImageView>(R.id.ivTitlePic))
            }
            "4" -> {
                Glide
                    .with(holder.itemView.context)
                    .asBitmap()
                    .load(R.drawable.ic_memmenu_phone_direct)
                    .into(holder.itemView.findViewById<ImageView>(R.id.ivTitlePic))
            }
            "5" -> {
                Glide
                    .with(holder.itemView.context)
                    .asBitmap()
                    .load(R.drawable.ic_community_news)
                    .into(holder.itemView.findViewById<ImageView>(R.id.ivTitlePic))
            }
        }
        holder.itemView.findViewById<TextView>(R.id.tvTitleName).text = list[position].menu_name

        /**set view card items**/
        holder.itemView.findViewById<LinearLayout>(R.id.btnCardView).setOnClickListener {
            // Reads list[position] when tapped, using the position captured at bind time.
            listener!!.onClickCard(list[position].menu_id, list[position].menu_name)
        }

    }

    /**
     * Set Item
     */
    fun setItem(list: List<MenuMember>) {
        this.list = list
        // Rebinds all cards after the list is replaced.
        notifyDataSetChanged()
    }

    /**
     * Counting items
     */
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * click card pass data
     */
    fun setOnCardViewClick(listener: OnCardViewClickListener) {
        this.listener = listener
    }
    interface OnCardViewClickListener {
        fun onClickCard(txtMenuId: String, txtMenuName:String)
    }
}
