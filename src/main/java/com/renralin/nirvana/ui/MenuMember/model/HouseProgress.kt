/*
 * Read-only progress record whose status percent is a String, plus HpgList entries.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class HouseProgress(
    val hp_id: String,
    val hp_period: String,
    val hp_status: String,
    val hp_status_name: String,
    val hp_status_percent: String,
    val hpg_list: List<HpgList>
)
