/*
 * Menu item made of an id, a name and an Int icon; equality and hashing use only id and name.
 */
package com.renralin.nirvana.ui.MenuMember.model

class ModelMenu {
    var id: Int = 0
    var name: String = ""
    var icon: Int = 0


    constructor(id: Int, name: String, icon: Int) {
        this.id = id
        this.name = name
        this.icon = icon
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that =  other as ModelMenu
        return if (id != that.id) false else if (name != that.name) false else true
    }

    override fun hashCode(): Int {
        // Adds id to the name hash, for example id 2 plus hash 5 gives 7; overflow wraps, and the
        // result stays consistent with equals.
        return id + name.hashCode()
    }
}
