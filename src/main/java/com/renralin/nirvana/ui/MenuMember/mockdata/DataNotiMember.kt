/*
 * Supplies two fixed notification records for display, built anew on each call.
 */
package com.renralin.nirvana.ui.MenuMember.mockdata

import com.renralin.nirvana.ui.MenuMember.model.ModelNotiMember

object DataNotiMember {
     /**
      * Each record holds an id, a title, a body, and a date and a time kept as plain strings, so
      * nothing parses them.
      */
     fun getDataNotiMember() : List<ModelNotiMember>{
         val mData: MutableList<ModelNotiMember> = mutableListOf()
         mData.add(ModelNotiMember(1,"Example Homes Public Company", "Example Homes Public Company Limited Head Office", "05/02/2563", "17.00 น."))
         mData.add(ModelNotiMember(2,"Open Baan Example Homes", "Example Homes[EXH] is a merger between Example", "11/02/2563", "09.30 น."))

         return mData
    }
}
