/*
 * Shows finished payment periods in list_house_progress rows, routing taps on the slip image the
 * same way PaymentAdapter does. setItem supplies the list and the Activity used by the dialog and
 * the image viewer. Tapping the slip image reports the position to OnCardViewClickListener for
 * waiting periods, asks whether to view or recapture for verify periods, and opens the slip full
 * screen otherwise.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.model.PmPeriod
import com.renralin.nirvana.utils.attachFile.ShowPicFullScreenActivity

class PaymentFinishAdapter : RecyclerView.Adapter<PaymentFinishViewHolder>() {

    private lateinit var context: Activity
    private var listener: OnCardViewClickListener? = null
    private var list = listOf<PmPeriod>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentFinishViewHolder {
        return PaymentFinishViewHolder(parent)
    }

    override fun onBindViewHolder(holder: PaymentFinishViewHolder, position: Int) {
        val itemView = holder.itemView
        val model = list[position]
        itemView.apply {
            findViewById<TextView>(R.id.tvNumber).text = model.period_number
            findViewById<TextView>(R.id.tvContent).text = model.period_detail
            findViewById<TextView>(R.id.tvStatus).text = model.period_status_name
            // Set on every bind, so the capture button is visible in each row whatever a recycled
            // holder showed before.
            findViewById<ImageView>(R.id.btnCapture).visibility = View.VISIBLE
        }

        // This adapter has no dropdown; the slip image is the only view it gives a click listener.
        itemView.findViewById<ImageView>(R.id.btnCapture)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    when (model.period_status) {
                        "waiting" -> {
                            // position is the value captured when this row was bound.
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

    /**
     * Index 0 of listItems opens the slip; index 1 passes the position to the listener, just as a
     * waiting period does.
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
        // Naming the image after its slip URL gives the shared element a per-slip name, which is
        // then handed to makeSceneTransitionAnimation.
        itemView.findViewById<ImageView>(R.id.btnCapture).transitionName =
            model.period_img_slip
        val pairs =
            ActivityOptionsCompat.makeSceneTransitionAnimation(
                context,
                itemView.findViewById(R.id.btnCapture),
                itemView.findViewById<ImageView>(R.id.btnCapture).transitionName
            )
        val activityOptions = pairs.toBundle()
        // Request code 2800 is used, so results arrive in the Activity's onActivityResult.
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
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun setOnCardViewClick(listener: OnCardViewClickListener) {
        this.listener = listener
    }

    /**
     * This interface is separate from PaymentAdapter's interface of the same shape, so a host
     * wires each adapter on its own.
     */
    interface OnCardViewClickListener {
        fun onClickCard(index: Int)
    }
}
