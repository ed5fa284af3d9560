/*
 * Holds one point entry's id, image, name and value, all as strings.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class PointRedempList(
    val point_id: String,
    val point_img: String,
    val point_name: String,
    val point_value: String
)
