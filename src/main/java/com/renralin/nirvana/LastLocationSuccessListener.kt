/*
 * Turns a last-location result into callback form: a fix becomes [latitude, longitude] as text for
 * onSuccess, and a null fix goes to onError.
 */
package com.renralin.nirvana

import android.location.Location
import com.renralin.nirvana.utils.interface_core.OnGetListCallbackListener
import com.google.android.gms.tasks.OnSuccessListener

class LastLocationSuccessListener(private val listener: OnGetListCallbackListener) :
    OnSuccessListener<Location> {
    override fun onSuccess(it: Location?) {
        if (it != null) {
            val list = listOf(it.latitude.toString(), it.longitude.toString())
            listener.onSuccess(list)
        } else {
            listener.onError()
        }
    }
}
