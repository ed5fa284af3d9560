/*
 * Bundles code, message and status strings with a list of MailWaitReceive entries.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class CMMailWaitReceive(val code: String,
                             val message: String,
                             val status: String,
                             val data: List<MailWaitReceive>)
