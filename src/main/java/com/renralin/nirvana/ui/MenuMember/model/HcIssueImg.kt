/*
 * Serializable image entry pairing an img string with its _id.
 */
package com.renralin.nirvana.ui.MenuMember.model

import java.io.Serializable

data class HcIssueImg(
    val img: String,
    val _id: String
): Serializable
