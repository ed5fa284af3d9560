/*
 * Holds direct references to one card row's container, preview image, title and date views, so an
 * adapter can fill them without searching the row again.
 */
package com.renralin.nirvana.ui.MenuMerge.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.R

class TabBlockViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Each lookup ends in !!, so building the holder throws NullPointerException if the inflated
     * layout lacks any of these four ids.
     */
    val btnCardView = view.findViewById<LinearLayout>(R.id.btnCardView)!!
    val ivBlogPicPv = view.findViewById<ImageView>(R.id.ivBlogPicPreview)!!
    val tvBlogTitle = view.findViewById<TextView>(R.id.tvBlogTitle)!!
    val tvBlogDate = view.findViewById<TextView>(R.id.tvBlogDate)!!
}
