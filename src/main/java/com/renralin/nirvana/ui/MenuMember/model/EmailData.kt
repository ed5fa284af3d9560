/*
 * Immutable pairing of an _id string with an email string.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class EmailData(
        val _id: String,
        val email: String
)
