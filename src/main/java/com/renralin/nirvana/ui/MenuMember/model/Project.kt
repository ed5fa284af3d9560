/*
 * Pairs a project id and name with a projectname id and name, all as strings.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class Project(
    val project_id: String,
    val project_name: String,
    val projectname_id: String,
    val projectname_name: String
)
