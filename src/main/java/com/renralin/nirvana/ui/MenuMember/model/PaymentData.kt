/*
 * Holds one payment record as an immutable data class: every field is a String except
 * pm_period_list, which carries the PmPeriod entries, and the generated equals, hashCode and copy
 * compare and rebuild records field by field.
 */
package com.renralin.nirvana.ui.MenuMember.model

/**
 * Turns off the named IDE inspections for this class, so the snake_case, abbreviated property
 * names raise no spell-check warnings.
 */
@Suppress("SpellCheckingInspection", "KotlinDeprecation")
data class PaymentData(
    val pm_id: String,
    val pm_number: String,
    val pm_period: String,
    val pm_period_list: List<PmPeriod>,
    val pm_plan_name: String,
    val pm_price_down: String,
    val pm_price_paid: String,
    val pm_price_paid_st: String,
    val pm_price_reserve: String,
    val pm_price_sales: String,
    val pm_price_balance: String,
    val pm_price_period: String,
    val pm_price_overdue: String,
    val pm_status: String,
    val pm_status_name: String,
    val pm_file_deflect: String,
    val pm_qr_code_home: String,
    val pm_qr_code_price: String,
    val pm_qr_code_date_pay: String,
    val pm_qr_code_date_update: String,
    val pm_qr_code_img: String,
    val pm_plan_number: String,
    val pm_price_down_all: String,
    val pm_price_contract: String,
    val pm_transfer_date: String,
    val pm_transfer_price: String,
    val pm_status_defect: String,
)
