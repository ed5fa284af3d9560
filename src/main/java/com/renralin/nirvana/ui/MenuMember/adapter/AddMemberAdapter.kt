/*
 * Feeds a RecyclerView of member rows, each wrapped in a swipe-reveal layout with edit and delete
 * actions behind it. The host calls setItem with the members and setOnCardViewClick with a
 * callback. onBindViewHolder registers each row's swipe layout with one shared ViewBinderHelper,
 * then hands the member to SwipeViewHolder.bindData, which fills in the text, image and click
 * handlers. Row 0 is special: its delete action is hidden and tapping its card does nothing. The
 * context must be the hosting activity, because bindData casts it to BaseActivity and
 * AddMemberActivity.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.AddMemberActivity
import com.renralin.nirvana.ui.MenuMember.model.GetMemberData
import com.bumptech.glide.Glide
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.chauthai.swipereveallayout.ViewBinderHelper

class AddMemberAdapter(private val context: Context) :
    RecyclerView.Adapter<AddMemberAdapter.SwipeViewHolder>() {

    /**
     * Keeps each row's open or closed swipe state across recycling, keyed by a string; rows use
     * the first name as that key, so members who share a first name also share one state.
     */
    private val viewBinderHelper = ViewBinderHelper()
    private var members: List<GetMemberData> = emptyList()
    var listener: OnCardViewClickListener? = null

    /**
     * Stores the given list by reference and rebinds every row; an empty list gives zero rows.
     */
    fun setItem(memMember: List<GetMemberData>) {
        this.members = ArrayList()
        this.members = memMember
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): SwipeViewHolder {
        return SwipeViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.list_add_member,
                viewGroup,
                false
            )
        )
    }

    override fun onBindViewHolder(swipeViewHolder: SwipeViewHolder, position: Int) {
        // Only one row may stay swiped open at a time, and binding and then closing under the same
        // key makes every freshly bound row start closed.
        viewBinderHelper.setOpenOnlyOne(true)
        viewBinderHelper.bind(swipeViewHolder.swipeLayout, members[position].mb_first_name)
        viewBinderHelper.closeLayout(members[position].mb_first_name)
        swipeViewHolder.bindData(members[position], position)
    }

    override fun getItemCount(): Int {
        return members.size
    }

    fun setOnCardViewClick(listener: OnCardViewClickListener) {
        this.listener = listener
    }

    inner class SwipeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivUserPic: ImageView = itemView.findViewById(R.id.ivUserPic)
        internal val tvMemName: TextView = itemView.findViewById(R.id.tvMemName)
        internal val tvMemTel: TextView = itemView.findViewById(R.id.tvMemTel)
        private val tvMemType: TextView = itemView.findViewById(R.id.tvMemType)
        private val txtEdit: TextView = itemView.findViewById(R.id.txtEdit)
        private val txtDelete: TextView = itemView.findViewById(R.id.txtDelete)
        val swipeLayout: SwipeRevealLayout = itemView.findViewById(R.id.swipelayout)
        private val liCardView: LinearLayout = itemView.findViewById(R.id.liCardView)

        fun bindData(member: GetMemberData, position: Int) {
            // The first and last names are joined by one space, so first name A and last name B
            // shows "A B".
            tvMemName.text = member.mb_first_name + " " + member.mb_last_name
            tvMemName.isSelected = true
            // Later callbacks read this displayed text, so the phone string the listener receives
            // includes this label prefix.
            tvMemTel.text = "โทร : " + member.mb_tel
            tvMemType.text = member.mb_type_name
            // Row 0 passes false for the delete view, and further down it gets no phone callback;
            // every other row passes true.
            if (position == 0) {
                (context as BaseActivity).setViewVisible(txtDelete, false)
                // No image is requested when the path is empty; the row shows the member icon.
                if (member.mb_profile_img.isNotEmpty()) {
                    (context as AddMemberActivity).setPicGlide(
                        context,
                        member.mb_profile_img,
                        ivUserPic
                    )
                } else {
                    // Clearing cancels any Glide load still aimed at this recycled view, so an
                    // earlier member's picture cannot replace the default icon afterwards.
                    Glide.with(context).clear(ivUserPic)
                    ivUserPic.setImageResource(R.drawable.ic_member)
                }
            } else {
                (context as BaseActivity).setViewVisible(txtDelete, true)
                if (member.mb_profile_img.isNotEmpty()) {
                    (context as AddMemberActivity).setPicGlide(
                        context,
                        member.mb_profile_img,
                        ivUserPic
                    )
                } else {
                    Glide.with(context).clear(ivUserPic)
                    ivUserPic.setImageResource(R.drawable.ic_member)
                }
            }

            // Each handler captures the position from bind time and reads the row's current text,
            // so callbacks report what this row showed when it was last bound.
            liCardView.setOnClickListener {
                if(position!=0) {
                    listener!!.onClickTel(tvMemTel.text.toString(), tvMemName.text.toString())
                }
            }
            txtEdit.setOnClickListener {
                listener!!.onClickEdit(position, tvMemName.text.toString(), member.mb_id)
            }

            txtDelete.setOnClickListener {
                listener!!.onClickDelete(position, tvMemName.text.toString(), member.mb_id)
            }
        }
    }

    /**
     * The host implements these callbacks; index is the adapter position and mbId is the member's
     * mb_id.
     */
    interface OnCardViewClickListener {
        fun onClickEdit(index: Int, txtName: String, mbId:String)
        fun onClickDelete(index: Int, txtName: String, mbId:String)
        fun onClickCard(index: Int, txtName: String,mbId:String)
        fun onClickTel(txtPhone: String, txtName: String)
    }
}
