/*
 * Wraps a list of GetHistoryPoint entries with code, message and status strings.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class CMGetHistoryPoint(
    val code: String,
    val data: List<GetHistoryPoint>,
    val message: String,
    val status : String
) {
}
