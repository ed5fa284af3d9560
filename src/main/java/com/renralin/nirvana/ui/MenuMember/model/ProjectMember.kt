/*
 * Groups a project's id and name with its list of ResidenceMember entries.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class ProjectMember(
    val project_id: String,
    val project_name: String,
    val residences: List<ResidenceMember>
)
