/*
 * Holds two HouseProgress payloads, data and data_waiting, beside code, message and status.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class CMHouseProgress(
    val code: String,
    val message: String,
    val status: String,
    val `data`: HouseProgress,
    val data_waiting:HouseProgress
)
