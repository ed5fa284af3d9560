/*
 * Plain class of three mutable fields; equality is by reference.
 */
package com.renralin.nirvana.ui.MenuMember.model

class ModelBuildingStatus(
        var id: Int, var name: String, var value: Int
)
