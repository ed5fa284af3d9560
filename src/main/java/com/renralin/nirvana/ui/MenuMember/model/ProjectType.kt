/*
 * Groups a projecttypes id and name with a list of Project entries.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class ProjectType(
    val project: List<Project>,
    val projecttypes_id: String,
    val projecttypes_name: String
)
