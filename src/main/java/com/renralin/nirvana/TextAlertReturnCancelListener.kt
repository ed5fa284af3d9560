/*
 * Negative-button handler that dismisses first and then calls onDialogCancel, so the callback runs
 * while the dialog is already closing.
 */
package com.renralin.nirvana

import android.content.DialogInterface
import com.renralin.nirvana.utils.interface_core.OnDialogCallbackListener

class TextAlertReturnCancelListener(private val listener: OnDialogCallbackListener) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        listener.onDialogCancel()
    }
}
