/*
 * Positive-button handler that only calls onDialogSubmit; it does not dismiss, and AlertDialog
 * closes itself after the click.
 */
package com.renralin.nirvana

import android.content.DialogInterface
import com.renralin.nirvana.utils.interface_core.OnDialogCallbackListener

class TextAlertReturnSubmitListener(private val listener: OnDialogCallbackListener) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        listener.onDialogSubmit()
    }
}
