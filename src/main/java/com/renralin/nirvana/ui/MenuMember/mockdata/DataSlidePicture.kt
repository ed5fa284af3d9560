/*
 * Supplies slide entries pairing an id with a drawable resource, built anew on each call.
 */
package com.renralin.nirvana.ui.MenuMember.mockdata

import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.model.ModelSlidePic

object DataSlidePicture {
    /**
     * All four entries use the same drawable, ex_slide_01, so only the ids 1 to 4 tell them apart.
     */
    fun getModelSlidePic() : List<ModelSlidePic> {
        val mSide : MutableList<ModelSlidePic> = mutableListOf()
        mSide.add(ModelSlidePic(1, R.drawable.ex_slide_01))
        mSide.add(ModelSlidePic(2, R.drawable.ex_slide_01))
        mSide.add(ModelSlidePic(3, R.drawable.ex_slide_01))
        mSide.add(ModelSlidePic(4, R.drawable.ex_slide_01))
        return mSide
    }
}
