/*
 * Mutable, Serializable record of one issue: ids paired with display names, detail text, the
 * isImgMax flag, and lists of images and attached files.
 */
package com.renralin.nirvana.ui.MenuMember.model

import com.renralin.nirvana.utils.attachFile.model.AttachFile
import java.io.Serializable

/**
 * Serializing succeeds only if list elements are serializable; HcIssueImg is.
 */
data class HcIssue(
    var is_category_id: String,
    var is_id: String,
    var is_status: String,
    var is_status_name: String,
    var is_type_main_id: String,
    var is_type_main_name: String,
    var is_type_id: String,
    var is_type_name: String,
    var is_detail: String,
    var service_type_id: String,
    var service_type_name: String,
    var isImgMax: Boolean,
    var is_img_list: java.util.ArrayList<HcIssueImg>,
    var is_attach_file: java.util.ArrayList<AttachFile>,

): Serializable
