/*
 * Gets a dialog's outcome; the TextAlertReturn listeners call these two methods.
 */
package com.renralin.nirvana.utils.interface_core

interface OnDialogCallbackListener {
    fun onDialogSubmit()
    fun onDialogCancel()
}
