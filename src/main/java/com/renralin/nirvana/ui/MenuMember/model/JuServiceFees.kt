package com.renralin.nirvana.ui.MenuMember.model

/**
 * Equality and hashCode include fe_data, compared element by element through ServiceFeesSub
 * equals.
 */
data class JuServiceFees(
    val fe_id: String,
    val fe_title: String,
    val fe_data: List<ServiceFeesSub>
)
