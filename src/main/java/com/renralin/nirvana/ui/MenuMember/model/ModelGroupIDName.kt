/*
 * Mutable group pairing an id and name with its list of ModelIDName entries.
 */
package com.renralin.nirvana.ui.MenuMember.model

class ModelGroupIDName {
    var id: String
    var name: String
    var list: List<ModelIDName>

    constructor(id: String, name: String, list: List<ModelIDName>) {
        this.id = id
        this.name = name
        this.list = list
    }
}
