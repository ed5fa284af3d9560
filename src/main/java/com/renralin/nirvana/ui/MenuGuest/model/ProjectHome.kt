/*
 * Holds a project's id, names, images and map coordinates, all as non-null strings.
 */
package com.renralin.nirvana.ui.MenuGuest.model

data class ProjectHome(
    val project_id: String,
    val project_img: String,
    val project_latitude: String,
    val project_longtitude: String,
    val project_map_img: String,
    val project_nameEN: String,
    val project_nameTH: String
)
