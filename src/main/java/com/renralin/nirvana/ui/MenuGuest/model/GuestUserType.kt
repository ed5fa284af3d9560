/*
 * Wraps a single non-null _id string; data class equality compares only that id.
 */
package com.renralin.nirvana.ui.MenuGuest.model

data class GuestUserType (
    val _id: String
)
