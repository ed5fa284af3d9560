/*
 * Holds one plan record as immutable constructor properties: nested member, menu, email and phone
 * lists, plus plain string fields for the plan, its member contact, project, contract, zone,
 * homecare state and member count.
 */
package com.renralin.nirvana.ui.MenuMember.model

/**
 * Every property is non-nullable, so each value must be present when an instance is built; equals,
 * hashCode, copy and componentN come from the data class and follow this declaration order.
 */
data class PlanData(

        val member_data: ArrayList<MemberData>,
        val menu_data: ArrayList<MenuData>,



        val pl_type_id: String,
        val pl_type_name: String,
        val pl_id: String,
        val pl_level: String,
        val pl_name_th: String,
        val pl_name_en: String,
        val pl_status: String,
        val pl_area: String,
        val pl_img_pv: String,
        val pl_number: String,
        val pl_mem_email: ArrayList<EmailData>,
        val pl_mem_id: String,
        val pl_mem_first_name: String,
        val pl_mem_last_name: String,
        val pl_mem_line_id: String,
        val pl_mem_phone: List<PhoneData>,
        val pl_mem_type: String,
        val pl_mem_user_name: String,
        val project_home_id: String,
        val pl_contract_no: String,
 val pl_zone: String,
    val homecare_active: String,
    val homecare_message: String,
        val member_count: String
)
