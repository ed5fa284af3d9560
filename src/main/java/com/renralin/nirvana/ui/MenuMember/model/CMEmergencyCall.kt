/*
 * Bundles EmergencyCall items with code, message and status strings.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class CMEmergencyCall (
    val code: String,
    val message: String,
    val status: String,
    val data: List<EmergencyCall>
)
