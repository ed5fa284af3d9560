/*
 * Immutable data class whose generated equals, hashCode and copy cover all four fields.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class ModelPoint(
        val pId : Int,
        val pTitle : String,
        val pContent : String,
        val pPicture : Int
)
