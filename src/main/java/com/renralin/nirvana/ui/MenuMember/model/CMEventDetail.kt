/*
 * Groups EventDetail items with code and message, using result instead of status.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class CMEventDetail (
    val code: String,
    val data: List<EventDetail>,
    val message: String,
    val result: String
)
