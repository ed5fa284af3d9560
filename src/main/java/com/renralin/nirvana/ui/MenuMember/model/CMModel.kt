/*
 * Carries only a message and a status string, compared by value.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class CMModel(val message: String,
                   val status: String)
