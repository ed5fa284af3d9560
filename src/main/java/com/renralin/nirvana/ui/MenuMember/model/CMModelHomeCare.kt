/*
 * Mutable plain class, compared by identity, holding issue fields plus a ModelHomeCare list.
 */
package com.renralin.nirvana.ui.MenuMember.model

import java.util.ArrayList

class CMModelHomeCare(
    var id: Int,
    var issue: String,
    var status: String,
    var date: String,
    var time: String,
    var number: String,
    var data: ArrayList<ModelHomeCare>
)
