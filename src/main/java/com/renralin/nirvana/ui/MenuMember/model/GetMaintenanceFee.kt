/*
 * Holds one maintenance-fee plan record as a Kotlin data class. Instances compare by value and can
 * be copied with changed fields, and the class carries no logic of its own.
 */
package com.renralin.nirvana.ui.MenuMember.model

/**
 * All fourteen properties are non-null Strings, so the values named as prices, areas and the
 * update date are kept as text. They must be parsed before any arithmetic or date handling.
 */
data class GetMaintenanceFee (val fee_month_price: String,
                              val fee_permonth_price: String,
                              val fee_plan_area: String,
                              val fee_plan_area_price: String,
                              val fee_plan_name_en: String,
                              val fee_plan_name_th: String,
                              val fee_plan_no: String,
                              val fee_plan_status: String,
                              val fee_plan_status_name: String,
                              val fee_plan_man: String,
                              val fee_plan_type: String,
                              val fee_plan_zone: String,
                              val fee_update_date: String,
                              val fee_plan_img: String
)
