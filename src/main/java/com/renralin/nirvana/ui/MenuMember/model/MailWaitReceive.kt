/*
 * Holds one mail record as plain strings, with generated equality and copy.
 */
package com.renralin.nirvana.ui.MenuMember.model

/**
 * Unlike ListHomeCare, this is not Serializable and has no defaults, so every field must be
 * supplied.
 */
data class MailWaitReceive(
    val mph_id: String,
    val mph_type: String,
    val mph_img: String,
    val mph_name: String,
    val mph_topic: String,
    val mph_date_create: String,
    val mph_date_accept: String,
    val mph_time_create: String,
    val mph_recipient_name: String,
    val mph_status: String,
    val mph_status_name: String
)
