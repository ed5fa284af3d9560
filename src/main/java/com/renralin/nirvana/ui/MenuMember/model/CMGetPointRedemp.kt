/*
 * Bundles code, message and status strings with one GetPointRedemp payload.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class CMGetPointRedemp(
    val code: String,
    val `data`: GetPointRedemp,
    val message: String,
    val status: String
)
