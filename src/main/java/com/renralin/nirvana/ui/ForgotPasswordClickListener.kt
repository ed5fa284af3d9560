/*
 * Builds a new forgot-password dialog on every click and keeps it in activity.dialogForgot, which
 * the Cancel button dismisses.
 */
package com.renralin.nirvana.ui

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.renralin.nirvana.R

/**
 * Opens the forgot-password dialog; Confirm sends the entered username once it is not empty.
 */
class ForgotPasswordClickListener(private val activity: LoginGuestActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_forgot_pass, null)
        // Each tap replaces dialogForgot, so the activity can reach only the latest dialog.
        activity.dialogForgot = AlertDialog.Builder(activity).setView(view).show()
        view.findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            // Confirm does not dismiss the dialog here, and the username is trimmed first, so "
            // anna " is sent as "anna".
            if (activity.isCheckEdtAlertError(view.findViewById(R.id.edtUserName))) {
                activity.sentForgotPassAPI(view.findViewById<EditText>(R.id.edtUserName).text.trim().toString())
            }
        }
        view.findViewById<Button>(R.id.btnCancel).setOnClickListener { activity.dialogForgot.dismiss() }
    }
}
