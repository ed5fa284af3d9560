/*
 * Adapts a failed location task to OnGetListCallbackListener: the exception is dropped and only
 * onError is called.
 */
package com.renralin.nirvana

import com.renralin.nirvana.utils.interface_core.OnGetListCallbackListener
import com.google.android.gms.tasks.OnFailureListener

class LastLocationFailureListener(private val listener: OnGetListCallbackListener) :
    OnFailureListener {
    override fun onFailure(it: Exception) {
        listener.onError()
    }
}
