/*
 * Pairs message and status strings with a plain string payload, without code.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class CMGetPolicy(
    val message: String,
    val status: String,
    val data: String
)
