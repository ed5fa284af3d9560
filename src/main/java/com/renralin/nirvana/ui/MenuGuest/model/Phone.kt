/*
 * Immutable record pairing an _id with a phone string; two instances are equal only when both
 * fields match.
 */
package com.renralin.nirvana.ui.MenuGuest.model

data class Phone (
    val _id: String,
    val phone: String
)
