/*
 * Pairs a list of AboutusData entries with a single ContactData value.
 */
package com.renralin.nirvana.ui.MenuGuest.model

data class ContactUS(
    val aboutus_data: List<AboutusData>,
    val contact_data: ContactData
)
