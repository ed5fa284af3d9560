/*
 * Groups five contact strings, with two separate address fields, as one record.
 */
package com.renralin.nirvana.ui.MenuGuest.model

data class ContactData(
    val contact_address: String,
    val contact_addressEn: String,
    val contact_email: String,
    val contact_fex: String,
    val contact_tel: String
)
