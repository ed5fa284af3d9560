/*
 * Wraps a read-only list of JuristicList items with code, message and status.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class CMJuristicList(
    val code: String,
    val message: String,
    val status: String,
    val `data`: List<JuristicList>
)
