/*
 * Immutable record of six non-null strings; equality and copy cover all six.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class EmergencyCall(
    val ems_id: String,
    val ems_name: String,
    val ems_position: String,
    val ems_department: String,
    val ems_phone: String,
    val ems_line: String
)
