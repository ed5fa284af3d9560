/*
 * Wraps a list of ProjectNirvana records with message and status strings.
 */
package com.renralin.nirvana.ui.MenuGuest.model

data class CMProjectNirvana(
    val message: String,
    val status: String,
    val `data`: List<ProjectNirvana>
)
