/*
 * Carries a list of TypePromotion entries plus message and status strings.
 */
package com.renralin.nirvana.ui.MenuGuest.model

data class CMPromotion(
    val `data`: List<TypePromotion>,
    val message: String,
    val status: String
)
