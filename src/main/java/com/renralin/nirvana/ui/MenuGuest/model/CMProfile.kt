/*
 * Pairs one Profile object with status and message strings.
 */
package com.renralin.nirvana.ui.MenuGuest.model

data class CMProfile(
    val data: Profile,
    val message: String,
    val status: String
)
