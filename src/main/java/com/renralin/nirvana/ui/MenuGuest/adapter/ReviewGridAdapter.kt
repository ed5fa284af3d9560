/*
 * Binds a list of Video items to RecyclerView cards that show each description and, for YouTube
 * links, a thumbnail loaded through BaseActivity helpers. setItem replaces the data and refreshes
 * every row. A tap on the image passes that item's link and type to the listener set by
 * setOnClickCardListener.
 */
package com.renralin.nirvana.ui.MenuGuest.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuGuest.model.Video

class ReviewGridAdapter(val context: Context) :
    RecyclerView.Adapter<ReviewGridViewHolder>() {

    /**
     * Starts empty, so getItemCount reports zero until setItem runs.
     */
    private var list: List<Video> = emptyList()
    private var listener: OnClickCardListener? = null

    interface OnClickCardListener {
        fun onClickCard(url: String, type: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReviewGridViewHolder {
        return ReviewGridViewHolder(parent)
    }

    override fun onBindViewHolder(holder: ReviewGridViewHolder, position: Int) {
        holder.itemView.apply {
            try {
                // The context is cast to BaseActivity to reach its YouTube helpers. If the context
                // is another kind of Context, the cast throws, and only the thumbnail step is
                // skipped; the click handler and title are still set.
                if ((this@ReviewGridAdapter.context as BaseActivity).checkUrlIsYoutube(list[position].link)!!) {
                    val idUrlYoutube =
                        this@ReviewGridAdapter.context.getIdUrlYoutube(list[position].link)
                    // An empty id gives no thumbnail address, so the image is left as it was.
                    if (idUrlYoutube.isNotEmpty()) {
                        // The id goes between the thumbnail host prefix and the hqdefault.jpg
                        // suffix. For example, an id of abc ends in /vi/abc/hqdefault.jpg.
                        val youtubeImageUrl =
                            "https://img.youtube.com/vi/" + idUrlYoutube + "/hqdefault.jpg"
                        this@ReviewGridAdapter.context.setPicGlide(
                            this@ReviewGridAdapter.context, youtubeImageUrl, findViewById<ImageView>(R.id.ivPicShow)
                        )
                    }
                }
            } catch (e: Exception) {
                // The thumbnail is optional; failures leave the image as it is
            }

            findViewById<ImageView>(R.id.ivPicShow).setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    listener!!.onClickCard(list[position].link, list[position].type)
                }
            })

            findViewById<TextView>(R.id.tvTitle).text = list[position].description

        }

    }

    fun setItem(list : List<Video>){
        this.list = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun setOnClickCardListener(listener: OnClickCardListener) {
        this.listener = listener
    }
}
