/*
 * One slide entry pairing an image string with a link string.
 */
package com.renralin.nirvana.ui.MenuGuest.model

data class SlideView(
    val image: String,
    val link: String
)
