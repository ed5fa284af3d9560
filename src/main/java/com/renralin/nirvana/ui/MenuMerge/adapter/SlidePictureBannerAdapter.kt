/*
 * Shows slide images from a list given through setItem, which also stores the context and redraws
 * everything. Every bind loads the slide image via the host BaseActivity. A slide with a non-empty
 * link gets a tap that opens WebViewHtmlActivity with that link. An empty link clears the tap
 * handler instead. Because the list starts empty, no bind can happen before setItem sets the
 * lateinit context.
 */
package com.renralin.nirvana.ui.MenuMerge.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuGuest.model.SlideView
import com.renralin.nirvana.ui.MenuMerge.WebViewHtmlActivity

class SlidePictureBannerAdapter : RecyclerView.Adapter<SlidePictureBannerAdapter.SlidePictureViewHolder>() {
    private lateinit var context: Context
    private var list = listOf<SlideView>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlidePictureViewHolder {
        return SlidePictureViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The context passed to setItem must be a BaseActivity, or the casts here and in the click
     * handler throw.
     */
    override fun onBindViewHolder(holder: SlidePictureViewHolder, position: Int) {
        val model = list[position]
        (context as BaseActivity).setPicGlide(context, model.image, holder.itemView.findViewById(R.id.ivSlidePic))
        if (model.link.isNotEmpty()) {
            holder.itemView.findViewById<ImageView>(R.id.ivSlidePic).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val bundle = Bundle()
                    // The title, the type "link" and the slide's URL travel to WebViewHtmlActivity
                    // under these keys.
                    bundle.putString("headTitle", context.getString(R.string.Website))
                    bundle.putString("tipsType", "link")
                    bundle.putString("tipsLink", model.link)
                    (context as BaseActivity).openActivityWithBundle(WebViewHtmlActivity::class.java, bundle)
                }
            })
        } else {
            // Clearing is needed because a recycled holder may still carry the listener from a
            // linked slide bound to it earlier.
            holder.itemView.findViewById<ImageView>(R.id.ivSlidePic).setOnClickListener(null)
        }
    }

    class SlidePictureViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        constructor(parent: ViewGroup): this(LayoutInflater.from(parent.context).inflate(R.layout.item_slide_pic_center_crop, parent, false))
    }

    fun setItem(context: Context, list: List<SlideView>) {
        this.list = list
        this.context = context
        notifyDataSetChanged()
    }
}
