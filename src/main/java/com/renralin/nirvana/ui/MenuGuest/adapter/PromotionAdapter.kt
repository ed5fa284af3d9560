/*
 * Renders promotion types as a row of tabs and keeps one of them marked as selected with a visible
 * liLine underline, while the label language follows the current locale. A tap forwards the type
 * id and its position to the listener, stores that position as the selection and redraws all tabs.
 * setItem must run first because it supplies the context that is cast to BaseActivity during
 * binding.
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
import com.renralin.nirvana.ui.MenuGuest.model.TypePromotion

class PromotionAdapter: RecyclerView.Adapter<PromotionViewHolder>() {
    private var list: List<TypePromotion> = emptyList()
    private var listener: OnClickViewListener? = null
    private lateinit var context: Context
    /**
     * Starts at 0, so the first tab is underlined before any tap, and it is not reset when setItem
     * loads a new list.
     */
    private var isIndexSelect = 0

    interface OnClickViewListener {
        fun onClickCard(typeID: String,index: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromotionViewHolder {
        return PromotionViewHolder(parent)
    }

    override fun onBindViewHolder(holder: PromotionViewHolder, position: Int) {
        val item = list[position]
        if(isIndexSelect == position){
            holder.itemView.findViewById<ImageView>(R.id.liLine).visibility = View.VISIBLE
        }else{
            holder.itemView.findViewById<ImageView>(R.id.liLine).visibility = View.GONE
        }
        // hometype_nameTH is used only when the language code equals "th"; otherwise
        // hometype_nameEn is shown.
        if((context as BaseActivity).getCurrentLanguage().language == "th"){
            holder.itemView.findViewById<TextView>(R.id.tvName).text = item.hometype_nameTH
        }else{
            holder.itemView.findViewById<TextView>(R.id.tvName).text = item.hometype_nameEn
        }

        holder.itemView.findViewById<LinearLayout>(R.id.btnCard)
            .setOnClickListener {
                // The listener is called with !! before the selection moves, so setOnClickView
                // must already be set.
                listener!!.onClickCard(item.hometype_id,position)
                isIndexSelect = position
                // Rebinding every row is what clears the underline on the previously selected tab.
                notifyDataSetChanged()
            }
    }

    fun setItem(context: Context, list: List<TypePromotion>) {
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
