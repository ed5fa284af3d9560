/*
 * Holds a row view and looks up its ivRvPic ImageView once, so binding code reuses that reference.
 */
package com.renralin.nirvana.ui.MenuMerge.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.renralin.nirvana.R

class BlockPicViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val ivRvPic: ImageView = view.findViewById(R.id.ivRvPic)
}
