/*
 * Pairs an _id string with an email string; equality compares both properties.
 */
package com.renralin.nirvana.ui.MenuGuest.model

data class Email(
    val _id: String,
    val email: String
)
