/*
 * Data class holding a member record, so equality, hashing and copy cover all thirteen properties.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class MemberData (
    var mb_id :String,
    val mb_pf_id :String,
    val mb_pf_name :String,
    val mb_first_name :String,
    val mb_last_name :String,
    val mb_tel :List<PhoneData>,
    val mb_type_id :String,
    val mb_type_name :String,
    val mb_username :String,
    val mb_password :String,
    val mb_relation :String,
    val mb_line_id :String,
    val mb_profile_img :String,
)
