/*
 * Wraps a MutableList of ListHomeCare items, which holders can change, with status strings.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class CMListHomeCare(
    val code: String,
    val message: String,
    val status: String,
    val `data`: MutableList<ListHomeCare>
)
