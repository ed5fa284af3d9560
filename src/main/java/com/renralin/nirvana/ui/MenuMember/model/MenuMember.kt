/*
 * Same fields as MenuData, but both menu_badge and menu_active are reassignable.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class MenuMember(
    val menu_id :String,
    val menu_name :String,
    var menu_badge :String,
    var menu_active :String
)
