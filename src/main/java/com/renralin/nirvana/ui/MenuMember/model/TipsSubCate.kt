/*
 * Pairs a subcategory id with its name; both fields can be reassigned after construction.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class TipsSubCate(var tips_subcate_id: String, var tips_subcate_name: String)
