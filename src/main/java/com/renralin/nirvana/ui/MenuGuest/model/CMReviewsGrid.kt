/*
 * Holds status, code and message strings with a list of ReviewsGrid entries.
 */
package com.renralin.nirvana.ui.MenuGuest.model

data class CMReviewsGrid(
    val status: String,
    val code: String,
    val message: String,
    val data: List<ReviewsGrid>
)
