/*
 * Supplies tip entries; no entries are added.
 */
package com.renralin.nirvana.ui.MenuMember.mockdata

import com.renralin.nirvana.ui.MenuMember.model.ModelTips

object DataTips {
     /**
      * Each call returns a new, empty list.
      */
     fun getDataTips() : List<ModelTips> {

         val mData: MutableList<ModelTips> = mutableListOf()
         return mData
    }
}
