package com.renralin.toyota.imme.ui.chat.model

/**
 * One chat message of a project's room; an empty text with an image is a picture message.
 */
data class GetChatBegin(
    val chat_id: String,
    val room: String,
    val user_id: String,
    val user_name: String,
    var text: String,
    var image: String,
    val date: String,
    var user_img: String
)
