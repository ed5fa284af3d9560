/*
 * Carries code and message alongside an image value held as a String.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class CMUploadImage(val code: String,
                          val message: String,
                          val image: String)
