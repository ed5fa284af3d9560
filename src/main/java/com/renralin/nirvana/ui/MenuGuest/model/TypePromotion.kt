/*
 * Plain data holder grouping a home type's identifier and English and Thai names with the
 * promotion slides listed under it.
 */
package com.renralin.nirvana.ui.MenuGuest.model

data class TypePromotion(
        val hometype_id: String,
        val hometype_nameEn: String,
        val hometype_nameTH: String,
        val promotion: List<SlideView>
)
