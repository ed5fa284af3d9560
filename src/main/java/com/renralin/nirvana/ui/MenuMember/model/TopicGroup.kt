/*
 * Bundles a group's id, name and type strings with its list of Topic entries.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class TopicGroup(val topic_sub: List<Topic>, val topic_group_id: String, val topic_group_name: String, val topic_type: String)
