/*
 * Holds one member's profile and contact details as an immutable value type, with no behaviour
 * beyond what a data class generates.
 */
package com.renralin.nirvana.ui.MenuMember.model

/**
 * Each of the thirteen val properties is a non-null String, IDs included, so equality compares
 * every field as text. Changing a field means calling copy, and every field needs a String at
 * construction.
 */
data class GetMemberData (  val mb_first_name: String,
                             val mb_id : String,
                             val mb_last_name : String,
                             val mb_pf_id : String,
                             val mb_pf_name : String,
                             val mb_profile_img : String,
                             val mb_relation : String,
                             val mb_type_id : String,
                             val mb_type_name : String,
                             val mb_username : String,
                             val mb_tel:String,
                            val mb_line_id:String,
                            val mb_email:String
)
