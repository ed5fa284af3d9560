/*
 * Binds a caller-owned ArrayList of AttachFile to list_attach_file tiles, and passes positionMain
 * back in each callback so the caller knows which strip was touched. The adapter itself never
 * changes the list: on a removal tap it only calls onRemoveClick, so the caller has to update the
 * list and notify the adapter.
 */
package com.renralin.nirvana.utils.attachFile

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.utils.attachFile.model.AttachFile

/**
 * The picture tiles of one row (positionMain). The add tile asks for a picture; a picture opens
 * full screen, and its remove button drops it unless the row is shown only.
 */
class AttachFileAdapter(
    private val context: Context,
    private val list: ArrayList<AttachFile>,
    private val positionMain: Int,
    private val isShowOnly: Boolean
) : RecyclerView.Adapter<AttachFileAdapter.ViewHolder>() {

    private var listener: OnAttachFileListener? = null

    fun setOnAttachFileListener(listener: OnAttachFileListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_attach_file, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        // Any imgType other than 1, not only 2, is treated as a picture.
        val isAdd = item.imgType == 1
        (context as BaseActivity).setViewVisible(holder.btnAdd, isAdd)
        context.setViewVisible(holder.ivImage, !isAdd)
        // The remove button is hidden both on the add tile and on show-only rows.
        context.setViewVisible(holder.btnRemove, !isAdd && !isShowOnly)
        if (isAdd) {
            holder.btnAdd.setOnClickListener { listener?.onAttachClick(positionMain) }
        } else {
            context.setPicGlide(context, item.img.toString(), holder.ivImage)
            // Passes the tile's own views, so the listener can work with the image and remove
            // button directly.
            holder.ivImage.setOnClickListener { listener?.onImageClick(item.img, holder.ivImage, holder.btnRemove) }
            // adapterPosition is read when tapped, so the index still matches the list after
            // earlier removals.
            holder.btnRemove.setOnClickListener { listener?.onRemoveClick(holder.adapterPosition, positionMain) }
        }
    }

    /**
     * The views are looked up once per holder; if the layout lacks any of the three ids, the
     * non-null property types throw when the holder is built.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val btnAdd: View = view.findViewById(R.id.btnAdd)
        val ivImage: ImageView = view.findViewById(R.id.ivImage)
        val btnRemove: ImageButton = view.findViewById(R.id.btnRemove)
    }

    interface OnAttachFileListener {
        fun onAttachClick(positionMain: Int)
        fun onImageClick(url: String?, ivImage: ImageView, btnRemove: ImageButton)
        fun onRemoveClick(position: Int, positionMain: Int)
    }
}
