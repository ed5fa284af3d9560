/*
 * Holds the chat API base URL and endpoint names. newInstance, run from BaseActivity.onCreate,
 * casts its context to BaseActivity and refreshes URL from "URL_API_CHAT".
 */
package com.renralin.nirvana.network

import android.content.Context
import com.renralin.nirvana.BaseActivity

object APIChatCode {

    lateinit var URL: String

    internal const val GetChatRoom = "getChatroom"
    internal const val Upload = "upload"

    private var api: APIChatCode? = null

    fun newInstance(context: Context): APIChatCode? {
        if (api == null) {
            api = APIChatCode
        }

        URL = (context as BaseActivity).getSharePreSystem(context, "URL_API_CHAT", "")
        return api
    }

}
