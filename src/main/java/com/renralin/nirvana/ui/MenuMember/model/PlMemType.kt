/*
 * Holds _id and user_type as read-only strings, compared field by field.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class PlMemType(
    val _id: String,
    val user_type: String
)
