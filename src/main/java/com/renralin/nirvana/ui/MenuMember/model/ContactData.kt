/*
 * Holds five non-null contact strings; data class equality compares all of them.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class ContactData(
    val contact_address: String,
    val contact_addressEn: String,
    val contact_email: String,
    val contact_fex: String,
    val contact_tel: String
)
