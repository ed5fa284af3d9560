package com.renralin.nirvana.ui

import android.content.DialogInterface

object ForceLogoutCancelListener : DialogInterface.OnClickListener {
    /**
     * Cancel only closes the force-logout dialog; the other session stays.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
