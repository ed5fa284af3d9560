package com.renralin.nirvana.ui.MenuMember.mockdata

import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.model.ModelSlidePic

object DataSlidePicture {
    fun getModelSlidePic() : List<ModelSlidePic> {
        val mSide : MutableList<ModelSlidePic> = mutableListOf()
        // All four entries share one drawable, so the same image shows four times; only slide_id
        // differs.
        mSide.add(ModelSlidePic(slide_id = 1, slide_img = R.drawable.ex_slide_01))
        mSide.add(ModelSlidePic(slide_id = 2, slide_img = R.drawable.ex_slide_01))
        mSide.add(ModelSlidePic(slide_id = 3, slide_img = R.drawable.ex_slide_01))
        mSide.add(ModelSlidePic(slide_id = 4, slide_img = R.drawable.ex_slide_01))
        return mSide
    }
}
