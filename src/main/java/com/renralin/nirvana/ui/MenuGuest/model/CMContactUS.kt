/*
 * Pairs one ContactUS object with status and message strings.
 */
package com.renralin.nirvana.ui.MenuGuest.model

data class CMContactUS(
    val data: ContactUS,
    val message: String,
    val status: String
)
