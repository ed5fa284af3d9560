/*
 * Supplies three fixed category entries as in-memory sample data.
 */
package com.renralin.nirvana.ui.MenuMember.mockdata

import com.renralin.nirvana.ui.MenuMember.model.ModelCategory

object DataCategory {
    /**
     * Builds a new list on each call, with ids 1 to 3 in order.
     */
    fun getModelCategories(): List<ModelCategory> {
        val mData: MutableList<ModelCategory> = mutableListOf()
        mData.add(ModelCategory(1, "Your Recording"))
        mData.add(ModelCategory(2, "Film"))
        mData.add(ModelCategory(3, "Series"))
        return mData
    }
}
