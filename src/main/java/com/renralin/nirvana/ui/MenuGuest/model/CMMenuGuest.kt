/*
 * Pairs a list of MenuGuest items with status, code and message strings.
 */
package com.renralin.nirvana.ui.MenuGuest.model

data class CMMenuGuest(
    val status: String,
    val code: String,
    val message: String,
    val data: List<MenuGuest>
)
