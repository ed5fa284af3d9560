/*
 * Holds a list of ProjectMember with message and status strings.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class CMResidenceMember(val data: List<ProjectMember>,
                          val message: String,
                          val status: String)
