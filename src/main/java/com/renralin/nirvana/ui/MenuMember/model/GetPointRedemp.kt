/*
 * Immutable holder pairing a point_all string with PointRedempList entries.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class GetPointRedemp(
    val point_all: String,
    val point_list: List<PointRedempList>
)
