/*
 * Bundles GetMemberData items with code, message and status strings.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class CMGetMemberData(
    val code: String,
    val data: List<GetMemberData>,
    val message: String,
    val status : String
)
