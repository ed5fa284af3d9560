/*
 * Shared stateless button listener that only dismisses the dialog it belongs to, whichever button
 * called it.
 */
package com.renralin.nirvana

import android.content.DialogInterface

object TextAlertDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
