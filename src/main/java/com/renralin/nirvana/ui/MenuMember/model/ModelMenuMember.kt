/*
 * Immutable response carrying status text, member count, homecare fields and a list of MenuMember
 * entries.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class ModelMenuMember(
    val code: String,
    val message: String,
    val status: String,
    val member_count: String,
    val homecare_active: String,
    val homecare_message: String,
    val data: ArrayList<MenuMember>
)
