/*
 * Holds _id and phone as read-only strings; instances are equal when both match.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class PhoneData(
    val _id: String,
    val phone: String
)
