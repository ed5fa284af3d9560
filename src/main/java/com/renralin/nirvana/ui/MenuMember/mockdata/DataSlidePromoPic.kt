/*
 * Supplies promo slide entries of the same ModelSlidePic type used by the plain slides.
 */
package com.renralin.nirvana.ui.MenuMember.mockdata

import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.model.ModelSlidePic

object DataSlidePromoPic {
    /**
     * All four entries point at ex_slide_03, with ids 1 to 4, so only the ids differ.
     */
    fun getModelSlidePic() : List<ModelSlidePic> {
        val mSide : MutableList<ModelSlidePic> = mutableListOf()
        mSide.add(ModelSlidePic(1, R.drawable.ex_slide_03))
        mSide.add(ModelSlidePic(2, R.drawable.ex_slide_03))
        mSide.add(ModelSlidePic(3, R.drawable.ex_slide_03))
        mSide.add(ModelSlidePic(4, R.drawable.ex_slide_03))
        return mSide
    }
}
