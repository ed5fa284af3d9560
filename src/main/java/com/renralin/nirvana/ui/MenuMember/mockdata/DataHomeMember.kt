/*
 * Supplies three fixed member records as sample data. Each call builds a new list.
 */
package com.renralin.nirvana.ui.MenuMember.mockdata

import com.renralin.nirvana.ui.MenuMember.model.ModelMember

object  DataHomeMember {
    /**
     * Each record holds an id (1 to 3), a display name, a ten-digit phone string and a
     * Thai-language role label, in that order.
     */
    fun getModelMember() : List<ModelMember>{
        val mData : MutableList<ModelMember> = mutableListOf()
        mData.add(ModelMember(
            1,
            "Mr.Alan Smith",
            "0800000001",
            "เจ้าบ้าน"
        ))
        mData.add(ModelMember(
            2,
            "Mr.Brian Jones",
            "0800000002",
            "ผู้อาศัย"
        ))
        mData.add(ModelMember(
            3,
            "Mr.Chris Miller",
            "0800000003",
            "ผู้เช่า"
        ))
        return mData
    }
}
