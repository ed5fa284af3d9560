/*
 * Data holder carrying only a user type's identifier.
 */
package com.renralin.nirvana.ui.MenuGuest.model

data class UserType(
        val _id: String
)
