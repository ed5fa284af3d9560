/*
 * Pairs two Int values and gives them value equality by hand.
 */
package com.renralin.nirvana.ui.MenuMember.model

class ModelSlidePic(var id:Int,var name:Int) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // The exact runtime class check means a subclass instance never equals a base instance.
        if (other == null || javaClass != other.javaClass) return false

        val modelPic = other as ModelSlidePic?

        if (id != modelPic!!.id)
            return false
        return if (name != modelPic.name) false else true

    }

    override fun hashCode(): Int {
        // The sum keeps equal objects' hashes equal, but (1,2) and (2,1) both hash to 3.
        return id + name
    }
}
