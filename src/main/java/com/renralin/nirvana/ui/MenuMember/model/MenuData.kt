/*
 * Data class whose only reassignable property is menu_active.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class MenuData (
    val menu_id :String,
    val menu_name :String,
    val menu_badge :String,
    var menu_active :String,
)
