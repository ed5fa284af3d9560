/*
 * Carries a read-only JuServiceFees list with plan contract number, plan zone and status strings.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class CMJuServiceFees(
    val code: String,
    val message: String,
    val status: String,
    val plan_contract_no: String,
    val plan_zone:String,
    val `data`: List<JuServiceFees>
)
