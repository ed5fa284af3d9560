/*
 * Holds a single ProjectDetail in data, together with message and status strings.
 */
package com.renralin.nirvana.ui.MenuGuest.model

data class CMProjectDetail(
    val `data`: ProjectDetail,
    val message: String,
    val status: String
)
