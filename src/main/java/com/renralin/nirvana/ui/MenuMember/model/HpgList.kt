package com.renralin.nirvana.ui.MenuMember.model

/**
 * Equality compares hpg_img_list element by element, so lists holding equal images match.
 */
data class HpgList(
    val hpg_detail: String,
    val hpg_id: String,
    val hpg_img_list: List<HpgImg>,
    val hpg_number: String,
    val hpg_status: String,
    val hpg_status_name: String
)
