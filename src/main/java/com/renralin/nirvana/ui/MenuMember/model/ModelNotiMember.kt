/*
 * Mutable holder of an id and four text fields, compared by reference since it is a plain class.
 */
package com.renralin.nirvana.ui.MenuMember.model

class ModelNotiMember(
        var id: Int,
        var title: String,
        var content: String,
        var date: String,
        var time: String
)
