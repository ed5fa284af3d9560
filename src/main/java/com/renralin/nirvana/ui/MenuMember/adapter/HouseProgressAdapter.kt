/*
 * Shows house-progress entries in a RecyclerView, each with number, detail and status. Entries
 * whose status is "checked" show a picture icon, and tapping their card opens `GalleryActivity`
 * with the entry's image URLs. The caller supplies data through `setItem`, which replaces the
 * whole list and redraws it.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.model.HpgList
import com.renralin.nirvana.ui.MenuMerge.GalleryActivity
import com.renralin.nirvana.ui.MenuMerge.model.ModelGallery
import com.renralin.nirvana.utils.Configs

import java.io.Serializable
import java.util.ArrayList

/**
 * `context` is used to start the gallery and is cast to `BaseActivity` for the title, so it must
 * be a `BaseActivity`.
 */
class HouseProgressAdapter(val context: Context): RecyclerView.Adapter<HouseProgressViewHolder>() {
    /**
     * Starts empty, so the list draws nothing until `setItem` is called.
     */
    private var list: List<HpgList> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HouseProgressViewHolder {
        return HouseProgressViewHolder(parent)
    }

    override fun onBindViewHolder(holder: HouseProgressViewHolder, position: Int) {
        var itemView = holder.itemView
        val model = list[position]

        itemView.findViewById<TextView>(R.id.tvNumber).text = model.hpg_number
        itemView.findViewById<TextView>(R.id.tvContent).text = model.hpg_detail
        itemView.findViewById<TextView>(R.id.tvStatus).text = model.hpg_status_name

        // Only the exact string "checked" enables the picture icon and the card click.
        if (model.hpg_status == "checked") {
            itemView.findViewById<ImageView>(R.id.ivShowPic).visibility = View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.btnCard).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The list is built when the card is tapped, not at bind time, mapping each
                    // image's `period_img_url` into a `ModelGallery`.
                    val tempList: MutableList<ModelGallery> = ArrayList<ModelGallery>()
                    for (index in 0 until model.hpg_img_list.size) {
                        tempList.add(ModelGallery(model.hpg_img_list.get(index).period_img_url))
                    }
                    val intent = Intent(context, GalleryActivity::class.java)
                    // Sent as a `Serializable` extra, so the list and its `ModelGallery` elements
                    // must be serializable.
                    intent.putExtra("gallery_list", tempList as Serializable)
                    // The gallery title comes from the menu name looked up for
                    // `Configs.MenuHouseProgress`.
                    intent.putExtra("title", (context as BaseActivity).getMenuNameFromID(Configs.MenuHouseProgress))
                    context.startActivity(intent)
                }

            })
        } else {
            itemView.findViewById<ImageView>(R.id.ivShowPic).visibility = View.GONE
            // Holders are recycled, so the icon is hidden and the listener removed to stop a row
            // from keeping a previous "checked" entry's gallery click.
            itemView.findViewById<LinearLayout>(R.id.btnCard).setOnClickListener(null)
        }
    }

    /**
     * Keeps the given list by reference and redraws every row.
     */
    fun setItem(list: List<HpgList>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
