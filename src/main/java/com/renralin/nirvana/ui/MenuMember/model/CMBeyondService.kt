/*
 * Wraps a list of BeyondService items with code, message and status strings.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class CMBeyondService(
    val code: String,
    val message: String,
    val status: String,
    val data: List<BeyondService>
) {
}
