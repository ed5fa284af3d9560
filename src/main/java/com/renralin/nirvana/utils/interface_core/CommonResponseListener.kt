package com.renralin.nirvana.utils.interface_core

import com.google.gson.JsonElement

/**
 * RetrofitClient reports each request here: the whole reply and the API code that was sent, or the
 * error text and that code.
 */
interface CommonResponseListener {
    fun onSuccessResult(obj: JsonElement, apiCode: String)
    fun onErrorResult(msg: String, apiCode: String)
}
