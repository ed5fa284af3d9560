/*
 * Holds one period's fields as strings, including its price, pay date and status, plus a nested
 * list of PeriodImg entries.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class PmPeriod(
    val period_detail: String,
    val period_id: String,
    val period_img_slip: String,
    val period_number: String,
    val period_pay_date: String,
    val period_price: String,
    val period_status: String,
    val period_status_name: String,
    val period_img_list: List<PeriodImg>
)
