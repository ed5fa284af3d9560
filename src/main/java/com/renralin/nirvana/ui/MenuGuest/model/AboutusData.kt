/*
 * Holds a title and a description as immutable string values.
 */
package com.renralin.nirvana.ui.MenuGuest.model

data class AboutusData(
    val description: String,
    val title: String
)
