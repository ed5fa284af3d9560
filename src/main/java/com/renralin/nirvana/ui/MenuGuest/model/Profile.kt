/*
 * Immutable member record of seven strings and one Int, notice; the generated equals, hashCode and
 * copy cover all eight fields.
 */
package com.renralin.nirvana.ui.MenuGuest.model

data class Profile (
    val email: String,
    val first_name: String,
    val img_profile: String,
    val last_name: String,
    val member_id: String,
    val notice: Int,
    val tel: String,
    val user_type: String
)
