/*
 * Plain value type for one home-care record, with its issues nested as a list of HcIssue.
 */
package com.renralin.nirvana.ui.MenuMember.model

import java.io.Serializable

/**
 * Callers may omit hc_type and hc_type_name, which default to empty strings; only the two
 * service-type fields are var.
 */
data class ListHomeCare(
    val hc_date: String,
    val hc_id: String,
    val hc_is_list: List<HcIssue>,
    val hc_number: String,
    val hc_status: String,
    val hc_status_name: String,
    val hc_type: String="",
    val hc_type_name: String="",
    val hc_time: String,
    val hc_title: String,
    val hc_main_title: String,
    var hc_service_type_id: String,
    var hc_service_type_name: String
) : Serializable
