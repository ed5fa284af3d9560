/*
 * Holds one project's full record as immutable values: the same id, name, image, map and
 * coordinate fields as ProjectHome, plus concept, home type, project type, a link, and gallery and
 * video lists.
 */
package com.renralin.nirvana.ui.MenuGuest.model

data class ProjectDetail(
    val concept: String,
    val gallerys: List<Gallery>,
    val hometype_id: String,
    val hometype_nameEn: String,
    val hometype_nameTH: String,
    val more_link: String,
    val project_id: String,
    val project_img: String,
    val project_latitude: String,
    val project_longtitude: String,
    val project_map_img: String,
    val project_nameEN: String,
    val project_nameTH: String,
    val project_typeid: String,
    val project_typeimg: String,
    val project_typenameEN: String,
    val project_typenameTH: String,
    val videos: List<Video>
)
