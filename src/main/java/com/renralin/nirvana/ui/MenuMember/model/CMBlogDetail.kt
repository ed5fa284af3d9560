/*
 * Carries BlogDetail items alongside code, message and status strings.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class CMBlogDetail(
    val code: String,
    val data: MutableList<BlogDetail>,
    val message: String,
    val status : String
) {
}
