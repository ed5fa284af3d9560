package com.renralin.nirvana.ui.MenuMember.mockdata

import com.renralin.nirvana.ui.MenuMember.model.ModelNotiMember

object DataNotiMember {
     fun getDataNotiMember() : List<ModelNotiMember>{
         val mData: MutableList<ModelNotiMember> = mutableListOf()
         // Dates and times are plain strings, not parsed, so sorting them as text does not give
         // date order.
         mData.add(ModelNotiMember(noti_id = 1,noti_title = "Example Homes Public Company", noti_description = "Example Homes Public Company Limited Head Office", noti_run_announce = "05/02/2563", noti_time = "17.00 น."))
         mData.add(ModelNotiMember(noti_id = 2,noti_title = "Open Baan Example Homes", noti_description = "Example Homes[EXH] is a merger between Example", noti_run_announce = "11/02/2563", noti_time = "09.30 น."))

         return mData
    }
}
