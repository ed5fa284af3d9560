/*
 * Holds one GetMaintenanceFee object rather than a list, with no code field.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class CMGetMaintenanceFee (
    val data: GetMaintenanceFee,
    val message: String,
    val status: String
)
