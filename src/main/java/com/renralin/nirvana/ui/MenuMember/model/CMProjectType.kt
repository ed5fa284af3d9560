/*
 * Holds a list of ProjectType with message and status strings.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class CMProjectType(val data: List<ProjectType>,
                    val message: String,
                    val status: String)
