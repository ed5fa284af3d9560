/*
 * Mutable entry with an id and name plus id_cate and multi, all stored as strings.
 */
package com.renralin.nirvana.ui.MenuMember.model

class ModelIDName {
    var id: String
    var name: String
    var id_cate: String
    var multi: String

    constructor(id: String, name: String, id_cate: String, multi:String) {
        this.id = id
        this.name = name
        this.id_cate = id_cate
        this.multi = multi
    }
}
