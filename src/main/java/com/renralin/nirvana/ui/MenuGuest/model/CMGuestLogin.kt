/*
 * Carries status, code and message alongside jwt, name, user_id and a list of GuestUserType
 * entries.
 */
package com.renralin.nirvana.ui.MenuGuest.model

data class CMGuestLogin(
    val status: String,
    val code: String,
    val message: String,
    val jwt: String,
    val name: String,
    val user_id: String,
    val user_type: List<GuestUserType>
)
