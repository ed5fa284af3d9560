package com.renralin.toyota.imme.ui.chat.model

/**
 * A page of chat history, oldest first; back_offset asks for the page before it.
 */
data class CMGetChatBegin(
    val status: String,
    val message: String,
    val back_offset: String,
    val data: ArrayList<GetChatBegin>
)
