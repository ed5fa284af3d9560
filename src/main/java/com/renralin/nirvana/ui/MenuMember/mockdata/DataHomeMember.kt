package com.renralin.nirvana.ui.MenuMember.mockdata

import com.renralin.nirvana.ui.MenuMember.model.ModelMember

object  DataHomeMember {
    /**
     * Builds a new list on each call, so changing the result never affects later calls; ids run 1
     * to 3.
     */
    fun getModelMember() : List<ModelMember>{
        val mData : MutableList<ModelMember> = mutableListOf()
        mData.add(ModelMember(
            sm_id = 1,
            sm_name = "Mr.Alan Smith",
            sm_phone = "0800000001",
            sm_type = "เจ้าบ้าน"
        ))
        mData.add(ModelMember(
            sm_id = 2,
            sm_name = "Mr.Brian Jones",
            sm_phone = "0800000002",
            sm_type = "ผู้อาศัย"
        ))
        mData.add(ModelMember(
            sm_id = 3,
            sm_name = "Mr.Chris Miller",
            sm_phone = "0800000003",
            sm_type = "ผู้เช่า"
        ))
        return mData
    }
}
