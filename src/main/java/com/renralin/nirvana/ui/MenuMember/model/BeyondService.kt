/*
 * Immutable record with five fields; the generated equality compares all of them, including the
 * by_artwork list.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class BeyondService (
        val by_id: String,
        val by_img : String,
        val by_name : String,
        val by_phone : String,
        val by_artwork : List<ByArtWork>
)
