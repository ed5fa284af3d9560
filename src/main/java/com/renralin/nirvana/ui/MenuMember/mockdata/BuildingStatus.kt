/*
 * Supplies fixed building-status sample entries, built afresh on every call with no shared state.
 */
package com.renralin.nirvana.ui.MenuMember.mockdata

import com.renralin.nirvana.ui.MenuMember.model.ModelBuildingStatus

object BuildingStatus {
    /**
     * Returns five entries in fixed order, ids 1 to 5, with the third value rising from 10 to 87.
     */
    fun getModelBuildingStatus() : List<ModelBuildingStatus>{
        val mData : MutableList<ModelBuildingStatus> = mutableListOf()
        mData.add(ModelBuildingStatus(1,"Structural Work",10))
        mData.add(ModelBuildingStatus(2,"Bored Pile",32))
        mData.add(ModelBuildingStatus(3,"System Installation",48))
        mData.add(ModelBuildingStatus(4,"Architectural Work",64))
        mData.add(ModelBuildingStatus(5,"External Work",87))
        return mData
    }
}
