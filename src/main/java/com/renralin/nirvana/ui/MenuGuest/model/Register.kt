/*
 * User account record with names, credentials, email and phone lists, integer status fields and
 * points.
 */
package com.renralin.nirvana.ui.MenuGuest.model

data class Register(
    val __v: Int,
    val _id: String,
    val active_status: Int,
    val created: String,
    val delete_status: Int,
    val email: List<Email>,
    val firstname: String,
    val lastname: String,
    val login: Int,
    val notice: Int,
    val password: String,
    val phone: List<Phone>,
    val point: Int,
    val residence_id: List<Any>,
    val user_type: List<UserType>,
    val username: String
)
