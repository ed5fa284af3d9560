/*
 * Immutable record of five strings; his_value and his_time stay unconverted text.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class GetHistoryPoint(
        val his_date: String,
        val his_id: String,
        val his_name: String,
        val his_time: String,
        val his_value: String
)
