/*
 * Holds a category's id, image and name, plus its list of subcategories, which can be replaced
 * after construction.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class TipsCategory(
    val tips_cate_id: String,
    val tips_cate_img: String,
    val tips_cate_name: String,
    var tips_subcate: List<TipsSubCate>
)
