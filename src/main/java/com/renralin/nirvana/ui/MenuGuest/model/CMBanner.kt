/*
 * Pairs a list of SlideView items with status and message strings.
 */
package com.renralin.nirvana.ui.MenuGuest.model

data class CMBanner(
    val data: List<SlideView>,
    val message: String,
    val status: String
)
