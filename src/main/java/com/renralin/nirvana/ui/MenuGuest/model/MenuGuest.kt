/*
 * Holds a menu_id and menu_name pair, both immutable non-null strings, compared by value.
 */
package com.renralin.nirvana.ui.MenuGuest.model

data class MenuGuest (
    val menu_id: String,
    val menu_name: String
)
