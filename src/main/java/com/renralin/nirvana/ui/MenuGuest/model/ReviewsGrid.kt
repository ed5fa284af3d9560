/*
 * One review grid entry: an id, image and URL, all strings.
 */
package com.renralin.nirvana.ui.MenuGuest.model

data class ReviewsGrid(
    val rw_id: String,
    val rw_img: String,
    val rw_url: String
)
