package com.renralin.nirvana.ui.MenuMember.model

/**
 * Data class, so two images with the same id and URL compare equal.
 */
data class HpgImg(
    val hpg_img_id: String,
    val period_img_url: String
)
