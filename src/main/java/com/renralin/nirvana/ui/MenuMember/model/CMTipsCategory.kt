/*
 * Bundles code, message and status with a list of TipsCategory items.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class CMTipsCategory(val code: String,
                          val message: String,
                          val status: String,
                          val data: List<TipsCategory>)
