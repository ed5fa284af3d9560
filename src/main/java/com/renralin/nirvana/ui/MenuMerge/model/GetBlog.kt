/*
 * Blog entry record whose picture fields, including the blDataPic list, hold Int values rather
 * than strings.
 */
package com.renralin.nirvana.ui.MenuMerge.model

data class GetBlog (
    val blId: Int,
    val blTitle: String,
    val blContent: String,
    val blDate: String,
    val blPicHead: Int,
    val blPicHeadPv: Int,
    val blRegister: Int,
    val blDataPic: ArrayList<Int>
)
