/*
 * Immutable record of nine String fields, noti_id, noti_read and noti_type included, with
 * generated equals, hashCode and copy over all of them.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class Notification(
        val noti_date : String,
        val noti_id : String,
        val noti_time : String,
        val noti_title : String,
        val noti_content : String,
        val noti_detail : String,
        val noti_read : String,
        val noti_type : String,
        val noti_residence_id : String
)
