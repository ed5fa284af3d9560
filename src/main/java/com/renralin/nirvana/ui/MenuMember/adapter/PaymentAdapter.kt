/*
 * Shows payment periods as expandable rows and routes taps on a row's slip image by payment
 * status. setItem supplies both the list and the Activity, and it must run before rows are bound
 * because the dialog and image viewer use that Activity. A waiting period reports its position to
 * OnCardViewClickListener. A verify period first asks whether to view the slip or capture again.
 * Any other status opens the slip full screen with a shared-element transition.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.model.PmPeriod
import com.renralin.nirvana.utils.attachFile.ShowPicFullScreenActivity

class PaymentAdapter : RecyclerView.Adapter<PaymentViewHolder>() {

    private lateinit var context: Activity
    private var listener: OnCardViewClickListener? = null
    private var list = listOf<PmPeriod>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentViewHolder {
        return PaymentViewHolder(parent)
    }

    override fun onBindViewHolder(holder: PaymentViewHolder, position: Int) {
        val model = list[position]
        // Unqualified findViewById calls in the click handlers below resolve to this row's
        // itemView through the outer apply, since OnClickListener has no such member.
        holder.itemView.apply {
            val itemView = holder.itemView
            itemView.apply {
                findViewById<TextView>(R.id.tvPayNumber).text = model.period_number
                findViewById<TextView>(R.id.tvPayDate).text = model.period_pay_date
                findViewById<TextView>(R.id.tvPayMoney).text = model.period_price
                findViewById<TextView>(R.id.tvPayStatus).text = model.period_status_name
                findViewById<TextView>(R.id.tvDropdown).text = model.period_detail
            }
            itemView.findViewById<ImageView>(R.id.btnDropdown)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        //click dropdown
                        if (findViewById<LinearLayout>(R.id.blockDropdown).visibility == View.GONE) {
                            findViewById<ImageView>(R.id.btnDropdown).setImageResource(R.drawable.ic_arrow_top)
                            findViewById<LinearLayout>(R.id.blockDropdown).visibility =
                                View.VISIBLE
                        } else {
                            findViewById<ImageView>(R.id.btnDropdown).setImageResource(R.drawable.ic_arrow_bottom)
                            findViewById<LinearLayout>(R.id.blockDropdown).visibility = View.GONE
                        }
                    }
                })
            itemView.findViewById<ImageView>(R.id.btnCapture)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        when (model.period_status) {
                            "waiting" -> {
                                // position is the value captured when this row was bound, not
                                // re-read at tap time.
                                listener!!.onClickCard(position)
                            }

                            "verify" -> {
                                showDialogShowOrCapture(position, itemView, model)
                            }

                            else -> {
                                showPictureFullScreen(itemView, model)
                            }
                        }
                    }
                })
        }
    }

    /**
     * The order of listItems fixes the meaning of i below: 0 views the slip, 1 hands the position
     * to the listener as in the waiting case.
     */
    private fun showDialogShowOrCapture(position: Int, itemView: View, model: PmPeriod) {
        val builder = AlertDialog.Builder(context)
        //set title for alert dialog
        builder.setTitle(context.getString(R.string.please_select))
        val listItems = arrayOf(
            context.getString(R.string.payment_show_pic),
            context.getString(R.string.payment_re_capture)
        )
        builder.setItems(
            listItems
        ) { _, i ->
            when (i) {
                0 -> {
                    showPictureFullScreen(itemView, model)
                }

                1 -> {
                    listener!!.onClickCard(position)
                }
            }
        }
        val alertDialog = builder.create()
        alertDialog.show()
    }

    private fun showPictureFullScreen(itemView: View, model: PmPeriod) {
        // The transition name is the slip URL, so each slip gets its own shared-element name, and
        // the same string is passed to makeSceneTransitionAnimation.
        itemView.findViewById<ImageView>(R.id.btnCapture).transitionName =
            model.period_img_slip
        val pairs =
            ActivityOptionsCompat.makeSceneTransitionAnimation(
                context,
                itemView.findViewById(R.id.btnCapture),
                itemView.findViewById<ImageView>(R.id.btnCapture).transitionName
            )
        val activityOptions = pairs.toBundle()
        // Started for result with request code 2800, so any result comes back to the Activity's
        // onActivityResult, not to the adapter.
        context.startActivityForResult(
            Intent(
                context,
                ShowPicFullScreenActivity::class.java
            ).putExtra("url", model.period_img_slip),
            2800,
            activityOptions
        )
    }

    fun setItem(context: Activity, list: List<PmPeriod>) {
        this.list = list
        this.context = context
        // Redraws every row; setting context in the same call ensures it is initialised before any
        // row exists to be tapped.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun setOnCardViewClick(listener: OnCardViewClickListener) {
        this.listener = listener
    }


    interface OnCardViewClickListener {
        fun onClickCard(index: Int)
    }
}
