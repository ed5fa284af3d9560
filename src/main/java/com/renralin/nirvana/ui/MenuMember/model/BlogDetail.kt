/*
 * Immutable blog record of ten String fields, so ids and the date stay unparsed text. The
 * generated equals, hashCode and copy cover all ten.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class BlogDetail(
        val blog_content: String,
        val blog_date: String,
        val blog_id: String,
        val blog_img: String,
        val blog_title: String,
        val blog_main_id: String,
        val blog_subcate_id: String,
        val blog_type: String,
        val blog_register: String,
        val blog_link: String)
