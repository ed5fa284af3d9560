/*
 * Response wrapper pairing a list of GetEvent records with code, message and result strings.
 */
package com.renralin.nirvana.ui.MenuMerge.model

data class CMGetEvent(
    val code: String,
    val data: List<GetEvent>,
    val message: String,
    val result: String
)
