/*
 * Bundles one required ContactData with a non-null list of PlanData entries.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class DataMember(
        val contact_data: ContactData,
        val plan_data: List<PlanData>
)
