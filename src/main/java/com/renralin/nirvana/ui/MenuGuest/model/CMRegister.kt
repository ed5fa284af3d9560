/*
 * Groups five strings, including jwt and user_id, with a list of Register entries.
 */
package com.renralin.nirvana.ui.MenuGuest.model

data class CMRegister(
    val status: String,
    val code: String,
    val message: String,
    val jwt: String,
    val user_id : String,
    val register: List<Register>
)
