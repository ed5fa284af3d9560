/*
 * Project type record holding an image, names and a mutable home list.
 */
package com.renralin.nirvana.ui.MenuGuest.model

data class ProjectType(
    val project_home: MutableList<ProjectHome>,
    val project_img: String,
    val project_typeid: String,
    val project_typenameEN: String,
    val project_typenameTH: String
)
