/*
 * Immutable record of five event strings; date and image stay unparsed text.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class EventDetail(
        val event_content: String,
        val event_date: String,
        val event_id: String,
        val event_img: String,
        val event_title: String
)
