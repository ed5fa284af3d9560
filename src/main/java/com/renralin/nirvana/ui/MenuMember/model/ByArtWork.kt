/*
 * Holds two strings, art_id and art_img, with data-class equality and copy.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class ByArtWork (
    val art_id: String,
    val art_img: String,
)
