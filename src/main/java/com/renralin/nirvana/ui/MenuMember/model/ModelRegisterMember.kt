/*
 * Mutable holder of registration fields, all non-null strings apart from residence_id, which is a
 * list of strings; as a plain class it is compared by reference.
 */
package com.renralin.nirvana.ui.MenuMember.model

class ModelRegisterMember(
        var username : String,
        var password : String,
        var titlename: String,
        var firstname : String,
        var lastname : String,
        var idcard : String,
        var email : String,
        var tel : String,
        var line_id : String,
        var residence_id : List<String>
)
