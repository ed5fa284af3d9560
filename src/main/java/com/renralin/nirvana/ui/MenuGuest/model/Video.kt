/*
 * Data holder for one video entry: description, link, type and thumbnail.
 */
package com.renralin.nirvana.ui.MenuGuest.model

data class Video(
        val description: String,
        val link: String,
        val type: String,
        val thumbnail: String
)
