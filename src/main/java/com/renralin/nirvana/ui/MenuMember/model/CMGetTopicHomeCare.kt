/*
 * Holds an ArrayList of TopicGroup entries with message and status, without code.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class CMGetTopicHomeCare(
    val data: ArrayList<TopicGroup>,
    val message: String,
    val status: String
)
