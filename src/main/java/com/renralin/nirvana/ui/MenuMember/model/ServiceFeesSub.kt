/*
 * Read-only record of a file's id, name, size, type, URL and creation date, all stored as strings.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class ServiceFeesSub(
    val fe_file_id: String,
    val fe_file_name: String,
    val fe_file_size: String,
    val fe_file_type: String,
    val fe_file_url: String,
    val fe_file_create_date: String
)
