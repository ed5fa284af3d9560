/*
 * Immutable pair of image and thumbnail strings, compared by value as a data class.
 */
package com.renralin.nirvana.ui.MenuGuest.model

data class Gallery (
    val image: String,
    val thumbnail: String
)
