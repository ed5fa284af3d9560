/*
 * Event record in which every field is a String, including the sequence number and the creation
 * date split into separate day, month, time and year parts.
 */
package com.renralin.nirvana.ui.MenuMerge.model

data class GetEvent (
    val seq: String,
    val create_date: String,
    val create_day: String,
    val create_month: String,
    val create_time: String,
    val create_year: String,
    val speech_content: String,
    val speech_id: String,
    val speech_solution: String,
    val speech_title: String,
    val group_topic_id: String,
    val group_topic_name: String,
    val group_topic_option: String
)
