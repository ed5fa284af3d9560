/*
 * A home type with names, a changeable selection flag and project types.
 */
package com.renralin.nirvana.ui.MenuGuest.model

data class ProjectNirvana(
    val hometype_id: String,
    val hometype_nameEn: String,
    val hometype_nameTH: String,
    var is_select: Boolean,
    val project_type: List<ProjectType>
)
