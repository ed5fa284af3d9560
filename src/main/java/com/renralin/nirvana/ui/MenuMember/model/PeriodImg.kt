/*
 * Holds period_img_id and period_img_url as read-only strings, compared by value.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class PeriodImg(
    val period_img_id: String,
    val period_img_url: String
)
