/*
 * Holds a mutable Notification list, code, message, status and an unread value kept as a String.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class CMNotification(val code: String,
                          val data: MutableList<Notification>,
                          val message: String,
                          val status: String,
                          val unread: String)
