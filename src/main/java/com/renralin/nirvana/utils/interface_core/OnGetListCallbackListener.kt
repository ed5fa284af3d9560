/*
 * Delivers a list of strings on success, or an error without detail.
 */
package com.renralin.nirvana.utils.interface_core

interface OnGetListCallbackListener {
    fun onSuccess(list: List<String>)
    fun onError()
}
