/*
 * Immutable response holding code, message and status text around one DataMember.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class ModelDataMember(
    val code: String,
    val message: String,
    val status: String,
    val data: DataMember
)
