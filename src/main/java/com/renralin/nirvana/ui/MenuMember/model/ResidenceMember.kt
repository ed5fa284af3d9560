/*
 * Holds one residence's id, name and number, each kept as a string.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class ResidenceMember(
    val residence_id: String,
    val residence_name: String,
    val residence_number: String
)
