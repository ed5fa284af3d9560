/*
 * Binds one notification to a card row and makes the card open a screen when tapped. bind fills
 * four text fields, dims read items and attaches a click handler only when detail text exists. A
 * tap dims the card, reports noti_id to the adapter's OnClickCardListener (for member users after
 * calling setHomeSelectFromResidenceId with the residence id), then opens an activity chosen by
 * noti_type through BaseActivity helpers. The Context given to bind must be a BaseActivity for a
 * tap to work.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.ComplainActivity
import com.renralin.nirvana.ui.MenuMember.HomeCareActivity
import com.renralin.nirvana.ui.MenuMember.MailAndParcelActivity
import com.renralin.nirvana.ui.MenuMember.PaymentActivity
import com.renralin.nirvana.ui.MenuMember.model.Notification
import com.renralin.nirvana.ui.MenuMerge.WebViewHtmlActivity

class NoticeMemberHolder : RecyclerView.ViewHolder {

    constructor(itemView: View) : super(itemView)

    /**
     * Inflates list_member_noti against the parent so its layout params apply, with attachToRoot
     * false because RecyclerView adds the view itself.
     */
    constructor( parent: ViewGroup) : this(LayoutInflater.from(parent.context).inflate(
        R.layout.list_member_noti, parent, false)
    )

    /**
     * Runs again for every rebind of a recycled holder, so each property it touches is set on both
     * branches below.
     */
    fun bind(model: Notification, context: Context, listener: NotiMemberAdapter.OnClickCardListener?) {

        itemView.findViewById<TextView>(R.id.tvTitle).text = model.noti_title
        itemView.findViewById<TextView>(R.id.tvContent).text = model.noti_content
        itemView.findViewById<TextView>(R.id.tvDate).text = model.noti_date
        itemView.findViewById<TextView>(R.id.tvTime).text = model.noti_time
        // The read flag is compared as the string "1". Any other value shows the card undimmed.
        if (model.noti_read == "1") {
            itemView.findViewById<LinearLayout>(R.id.btnCard).alpha = 0.5f
        } else {
            // Set explicitly because a recycled holder may still carry 0.5 from an earlier row or
            // an earlier tap.
            itemView.findViewById<LinearLayout>(R.id.btnCard).alpha = 1f
        }
        try {
            // Only rows with a non-empty noti_detail get a click handler. Rows without detail
            // lose any earlier one and cannot be tapped, whatever their noti_type.
            if (model.noti_detail.isNotEmpty()) {
                itemView.findViewById<LinearLayout>(R.id.btnCard)
                    .setOnClickListener(object : View.OnClickListener {

                        override fun onClick(view: View) {
                            // Dims the card at once so it looks read without waiting for the
                            // adapter to rebind the row.
                            itemView.findViewById<LinearLayout>(R.id.btnCard).alpha = 0.5f
                            // The cast smart-casts context to BaseActivity for the rest of
                            // onClick, which the openActivity calls below rely on; a Context that
                            // is not a BaseActivity throws ClassCastException here.
                            if ((context as BaseActivity).isUserType(context) == "member") {
                                // For members the notification's residence id is passed on before
                                // the listener runs; both branches then report the same noti_id.
                                context.setHomeSelectFromResidenceId(
                                    context,
                                    model.noti_residence_id
                                )
                                listener!!.onClickCard(model.noti_id)
                            } else {
                                listener!!.onClickCard(model.noti_id)
                            }
                            // open the screen that matches the notification type
                            when (model.noti_type) {
                                "complaint" -> {
                                    // A noti_type that matches none of these branches opens
                                    // nothing, yet the card is already dimmed and the listener
                                    // already called.
                                    context.openActivity(ComplainActivity::class.java)
                                }

                                "parcel" -> {
                                    context.openActivity(MailAndParcelActivity::class.java)
                                }

                                "payment" -> {
                                    context.openActivity(PaymentActivity::class.java)
                                }

                                "homecare" -> {
                                    context.openActivity(HomeCareActivity::class.java)
                                }

                                "content" -> {
                                    // The title goes in as headTitle, the detail HTML as
                                    // htmlContent, and tipsType is fixed to content for
                                    // WebViewHtmlActivity.
                                    val bundle = Bundle().apply {
                                        putString("headTitle", model.noti_title)
                                        putString("htmlContent", model.noti_detail)
                                        putString("tipsType", "content")
                                    }
                                    context.openActivityWithBundle(
                                        WebViewHtmlActivity::class.java,
                                        bundle
                                    )
                                }

                                "ju_content" -> {
                                    // Builds the same bundle as the content branch; only the type
                                    // string differs.
                                    val bundle = Bundle().apply {
                                        putString("headTitle", model.noti_title)
                                        putString(
                                            "htmlContent",
                                            model.noti_detail
                                        )
                                        putString("tipsType", "content")
                                    }
                                    context.openActivityWithBundle(
                                        WebViewHtmlActivity::class.java,
                                        bundle
                                    )
                                }

                            }
                        }
                    })
            } else {
                itemView.findViewById<LinearLayout>(R.id.btnCard).setOnClickListener(null)
            }
        } catch (e: Exception) {

        }
    }

}
