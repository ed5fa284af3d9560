/*
 * Gives categories value equality on both id and name, unlike the reference equality of a plain
 * class.
 */
package com.renralin.nirvana.ui.MenuMember.model

class ModelCategory(var id: Int, var name: String) {
    override fun equals(obj: Any?): Boolean {
        if (this === obj) return true
        if (obj == null || javaClass != obj.javaClass) return false
        val that = obj as ModelCategory
        if (id != that.id) return false
        return name == that.name
    }

    override fun hashCode(): Int {
        // Example: id 3 with a name hash of 10 gives 13. Both fields are var, so changing one
        // after insertion into a hash set or map strands the entry.
        return id + name.hashCode()
    }

}
