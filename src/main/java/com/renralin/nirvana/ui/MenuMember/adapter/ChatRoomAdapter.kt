/*
 * Renders chat messages in a RecyclerView and puts each row on the current user's side or another
 * user's side by comparing the message's user_id with the userID passed in. Rows whose text is
 * "joinroom" or "leaveroom" hide both bubbles. A message with empty text and a non-empty image
 * shows a picture that opens full screen when tapped. All image loading goes through
 * ChatRoomActivity.setPicGlideReSize, so the context given to the constructor must be that
 * activity. The list is replaced as a whole by addTopMessage, addLatestMessage or setItem, and
 * each of them redraws every row.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.ChatRoomActivity
import com.renralin.nirvana.utils.attachFile.ShowPicFullScreenNoAniActivity
import com.renralin.toyota.imme.ui.chat.model.GetChatBegin

import de.hdodenhof.circleimageview.CircleImageView

class ChatRoomAdapter(private val userID: String, private var context: Context) :
    RecyclerView.Adapter<ChatMemberHolder>() {

    interface ScrollToTopCardListener {
        fun onScrollToTop()
    }

    private var listener: ScrollToTopCardListener? = null

    private var list: ArrayList<GetChatBegin> = ArrayList()
    private var manager: LinearLayoutManager? = null

    fun adapter(manager: LinearLayoutManager) {
        this.manager = manager
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatMemberHolder {
        return ChatMemberHolder(parent)
    }

    /**
     * Each branch sets the visibility of both bubble blocks, the picture view and the text view. A
     * holder that is bound again keeps whatever the previous bind left, so no branch can rely on a
     * default state.
     */
    override fun onBindViewHolder(holder: ChatMemberHolder, position: Int) {
        holder.let {
            val v = holder.itemView
            val obj = list.get(position)

            // Missing fields are normalised to empty strings
            try {
                // The result is thrown away. The call is only there to throw when the field holds
                // null, and the catch then stores "" so the checks below can use isNotEmpty
                // safely.
                obj.text.isNotEmpty()
            } catch (e: Exception) {
                obj.text = ""
            }

            try {
                obj.image.isNotEmpty()
            } catch (e: Exception) {
                obj.image = ""
            }

            try {
                obj.user_img.isNotEmpty()
            } catch (e: Exception) {
                obj.user_img = ""
            }

            when {

                (obj.text != "joinroom" && obj.text != "leaveroom") -> {

                    // A message without text but with an image is shown as a picture
                    if (obj.text.isNullOrEmpty() && obj.image.isNotEmpty()) {
                        // For example, if userID is "15" and obj.user_id is "15", the row uses the
                        // "my" block and the other block is hidden.
                        if (obj.user_id == userID) {
                            v.findViewById<LinearLayout>(R.id.blockChatMy).visibility = View.VISIBLE
                            v.findViewById<LinearLayout>(R.id.blockChatOther).visibility = View.GONE
                            // Here the text is always empty because of the branch condition, and
                            // the lines below hide this text view in favour of the picture.
                            v.findViewById<TextView>(R.id.txtMyMessage).text = obj.text

                            v.findViewById<TextView>(R.id.txtMyTime).text = obj.date

                            // The picture is loaded through the hosting ChatRoomActivity, so a
                            // context of any other type makes the cast below throw.
                            v.findViewById<ImageView>(R.id.ivMyPic).visibility = View.VISIBLE
                            v.findViewById<TextView>(R.id.txtMyMessage).visibility = View.GONE

                            (context as ChatRoomActivity).setPicGlideReSize(
                                context,
                                obj.image,
                                v.findViewById<ImageView>(R.id.ivMyPic)
                            )

                            v.findViewById<ImageView>(R.id.ivMyPic).setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view: View?) {
                                    // The URL is read from the list at click time, not at bind
                                    // time. If a setter has swapped the list since then, the URL
                                    // comes from the new list at this position.
                                    context.startActivity(
                                        Intent(context, ShowPicFullScreenNoAniActivity::class.java)
                                            .putExtra("url", list.get(position).image).putExtra("isUrl", true)
                                    )

                                }
                            })
                        } else {
                            v.findViewById<LinearLayout>(R.id.blockChatMy).visibility = View.GONE
                            v.findViewById<LinearLayout>(R.id.blockChatOther).visibility = View.VISIBLE
                            v.findViewById<TextView>(R.id.txtOtherMessage).text = obj.text
                            v.findViewById<TextView>(R.id.txtOtherTime).text = obj.date
                            v.findViewById<TextView>(R.id.tvOtherName).text = obj.user_name

                            // An empty user_img, including one that was null and normalised above,
                            // falls back to the R.drawable.ic_member avatar.
                            if (obj.user_img.isNotEmpty()) {
                                (context as ChatRoomActivity).setPicGlideReSize(
                                    context,
                                    obj.user_img,
                                    v.findViewById<CircleImageView>(R.id.ivOtherProfile)
                                )
                            } else {
                                (context as ChatRoomActivity).setPicGlideReSize(
                                    context,
                                    R.drawable.ic_member,
                                    v.findViewById<CircleImageView>(R.id.ivOtherProfile)
                                )
                            }

                            v.findViewById<ImageView>(R.id.ivOtherPic).visibility = View.VISIBLE
                            v.findViewById<TextView>(R.id.txtOtherMessage).visibility = View.GONE

                            (context as ChatRoomActivity).setPicGlideReSize(
                                context,
                                obj.image,
                                v.findViewById<ImageView>(R.id.ivOtherPic)
                            )

                            v.findViewById<ImageView>(R.id.ivOtherPic).setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view: View?) {
                                    // Unlike the "my" side, this uses the obj captured at bind
                                    // time, so the URL stays the one shown in the row.
                                    context.startActivity(
                                        Intent(context, ShowPicFullScreenNoAniActivity::class.java)
                                            .putExtra("url", obj.image).putExtra("isUrl", true)
                                    )

                                }
                            })
                        }
                    } else {
                        // Plain text messages land here, and so do rows where both text and image
                        // are empty; those rows show an empty text bubble.
                        if (obj.user_id == userID) {
                            v.findViewById<LinearLayout>(R.id.blockChatMy).visibility = View.VISIBLE
                            v.findViewById<LinearLayout>(R.id.blockChatOther).visibility = View.GONE
                            v.findViewById<TextView>(R.id.txtMyMessage).text = obj.text
                            v.findViewById<TextView>(R.id.txtMyTime).text = obj.date
                            v.findViewById<ImageView>(R.id.ivMyPic).visibility = View.GONE
                            v.findViewById<TextView>(R.id.txtMyMessage).visibility = View.VISIBLE
                        } else {
                            v.findViewById<LinearLayout>(R.id.blockChatMy).visibility = View.GONE
                            v.findViewById<LinearLayout>(R.id.blockChatOther).visibility = View.VISIBLE
                            v.findViewById<TextView>(R.id.txtOtherMessage).text = obj.text
                            v.findViewById<TextView>(R.id.txtOtherTime).text = obj.date
                            v.findViewById<TextView>(R.id.tvOtherName).text = obj.user_name
                            v.findViewById<ImageView>(R.id.ivOtherPic).visibility = View.GONE
                            // The other user's name and avatar are shown only on this side. The
                            // current user's rows never set a name or profile picture.
                            v.findViewById<TextView>(R.id.txtOtherMessage).visibility = View.VISIBLE

                            if (obj.user_img.isNotEmpty()) {
                                (context as ChatRoomActivity).setPicGlideReSize(
                                    context,
                                    obj.user_img,
                                    v.findViewById<CircleImageView>(R.id.ivOtherProfile)
                                )
                            } else {
                                (context as ChatRoomActivity).setPicGlideReSize(
                                    context,
                                    R.drawable.ic_member,
                                    v.findViewById<CircleImageView>(R.id.ivOtherProfile)
                                )
                            }
                        }
                    }

                }
                // Join and leave markers show no bubble.
                else -> {
                    // Reached only when text is exactly "joinroom" or "leaveroom"; the comparison
                    // is case-sensitive.
                    v.findViewById<LinearLayout>(R.id.blockChatMy).visibility = View.GONE
                    v.findViewById<LinearLayout>(R.id.blockChatOther).visibility = View.GONE
                }
            }
        }
    }

    /**
     * All three setters replace the stored reference instead of merging. The caller must pass the
     * complete message list, older and newer messages included, and later changes to that same
     * list object appear at the next notify.
     */
    fun addTopMessage(list: ArrayList<GetChatBegin>) {
        this.list = list
        notifyDataSetChanged()
    }

    fun addLatestMessage(list: ArrayList<GetChatBegin>) {
        this.list = list
        notifyDataSetChanged()
    }

    fun setItem(list: ArrayList<GetChatBegin>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun setScrollToTopListener(listener: ScrollToTopCardListener) {
        this.listener = listener
    }

    /**
     * Returning the position gives every row its own view type, so a holder is only reused for the
     * same position. onCreateViewHolder ignores viewType, so every row inflates the same holder.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
