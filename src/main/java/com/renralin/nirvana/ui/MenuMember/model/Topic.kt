/*
 * Read-only string record that links a topic id and name to a service category id.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class Topic(val service_category_id: String, val topic_id: String, val topic_name: String, val topic_multi: String)
