/*
 * Lists menu types as text rows. setItem stores the context and the MenuMember list, then rebinds
 * all rows. Binding each row is handed to TypeHomeCareHolder.bind along with the tap listener,
 * which may be null.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.ui.MenuMember.model.MenuMember

//รายการประเภทงาน
class TypeHomeCareAdapter : RecyclerView.Adapter<TypeHomeCareHolder>() {

    private var list = listOf<MenuMember>()
    /**
     * Assigned only in setItem. No row can be bound earlier, because the list stays empty until
     * setItem runs, so this lateinit is always set before it is read.
     */
    private lateinit var context: Context
    private var listener: OnClickCardListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypeHomeCareHolder {
        return TypeHomeCareHolder(parent)
    }

    override fun onBindViewHolder(holder: TypeHomeCareHolder, position: Int) {
        holder.bind(context, list[position],position, listener)
    }

    fun setItem(context: Context, list: List<MenuMember>) {
        this.context = context
        this.list = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun setOnClickCardListener(listener: OnClickCardListener) {
        this.listener = listener
    }

    public interface OnClickCardListener {
        fun onClickCard(menu_id: String,menu_name: String)
    }

}
