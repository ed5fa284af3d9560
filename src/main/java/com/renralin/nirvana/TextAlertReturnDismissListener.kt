/*
 * Dismiss listener that reports every dismissal as onDialogCancel, with no way to tell which
 * button or gesture caused it.
 */
package com.renralin.nirvana

import android.content.DialogInterface
import com.renralin.nirvana.utils.interface_core.OnDialogCallbackListener

class TextAlertReturnDismissListener(private val listener: OnDialogCallbackListener) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        listener.onDialogCancel()
    }
}
