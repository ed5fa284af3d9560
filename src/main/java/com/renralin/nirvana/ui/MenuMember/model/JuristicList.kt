package com.renralin.nirvana.ui.MenuMember.model

/**
 * ju_notice_unread is a var, so equality and hashCode change whenever it is updated.
 */
data class JuristicList(
    val ju_menu_id: String,
    val ju_menu_name: String,
    var ju_notice_unread: String
)
