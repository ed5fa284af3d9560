/*
 * Mutable member record whose equality and hash depend only on id and name, so tel and type are
 * ignored.
 */
package com.renralin.nirvana.ui.MenuMember.model

class ModelMember {
    var id = 0
    var name: String
    var tel: String
    var type: String


    constructor(id: Int, name: String, tel: String, type: String) {
        this.id = id
        this.name = name
        this.tel = tel
        this.type = type
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) return true
        if (obj == null || javaClass != obj.javaClass) return false
        val that = obj as ModelMember
        // Equal only when the classes match exactly and both id and name match, so members
        // differing only in tel or type compare equal.
        return if (id != that.id) false else if (name != that.name) false else true

    }

    override fun hashCode(): Int {
        return id + name.hashCode()
    }
}
