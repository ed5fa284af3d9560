/*
 * Read-only pair of an id string and a user type string.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class UserType(val _id: String, val user_type: String)
