package com.renralin.nirvana.ui

import android.view.View
import android.widget.Button
import com.renralin.nirvana.R

/**
 * The policy dialog's head back arrow does what its Back button does.
 */
class PolicyBackClickListener(private val dialogView: View) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialogView.findViewById<Button>(R.id.btnBack).performClick()
    }
}
