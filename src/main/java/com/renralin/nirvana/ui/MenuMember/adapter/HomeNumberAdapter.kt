/*
 * Supplies residence entries to a dropdown or autocomplete widget through `ArrayAdapter`, showing
 * each entry's `residence_name`. It keeps two copies of the input list: the full set used as the
 * filter source, and the displayed set that the filter rebuilds. `getCount`, `getItem` and
 * `getView` read only the displayed copy, so each filter publish changes what the widget shows.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView

import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.model.ResidenceMember

import java.util.ArrayList

/**
 * `mLayoutResourceId` must contain a `TextView` with id `tvPlaneName`, and `mContext` must be an
 * `Activity`, because `getView` inflates through its layout inflater.
 */
class HomeNumberAdapter(
    private val mContext: Context,
    private val mLayoutResourceId: Int,
    departments: List<ResidenceMember>
) :
    ArrayAdapter<ResidenceMember>(mContext, mLayoutResourceId, departments) {
    /**
     * Displayed rows; cleared and refilled by `publishResults`.
     */
    private val mResidence: MutableList<ResidenceMember>
    /**
     * Unchanging snapshot of the constructor list that filtering reads from.
     */
    private val mResidenceAll: MutableList<ResidenceMember>

    /**
     * Counts the filtered list rather than the list held by the `ArrayAdapter` superclass.
     */
    override fun getCount(): Int {
        return mResidence.size
    }

    override fun getItem(position: Int): ResidenceMember {
        return mResidence.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        try {
            if (convertView == null) {
                // Inflates only when no recycled view is given; a reused view is rebound in place.
                val inflater = (mContext as Activity).layoutInflater
                convertView = inflater.inflate(mLayoutResourceId, parent, false)
            }
            val department = getItem(position)
            val name = convertView!!.findViewById<TextView>(R.id.tvPlaneName)
            name.text = department.residence_name
        } catch (e: Exception) {
            // Exceptions during inflate or bind are only printed, and whatever view exists is
            // still returned.
            e.printStackTrace()
        }
        return convertView!!
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Sets the text put into the input field when the user picks a suggestion.
             */
            override fun convertResultToString(resultValue: Any): String {
                return (resultValue as ResidenceMember).residence_name
            }

            /**
             * Runs on a background thread. Any non-null constraint, including empty text, yields
             * every entry of `mResidenceAll`. A null constraint leaves the results empty with a
             * count of 0.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val filterResults = FilterResults()
                val suggestions: MutableList<ResidenceMember> = ArrayList()
                if (constraint != null) {
                    for (department in mResidenceAll) {
                        suggestions.add(department)
                    }
                    filterResults.values = suggestions
                    filterResults.count = suggestions.size
                }
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Cleared first, so a result with no entries leaves the list empty unless the
                // constraint was null.
                mResidence.clear()
                if (results != null && results.count > 0) {
                    // avoids an unchecked cast of results.values
                    for (`object` in results.values as List<*>) {
                        if (`object` is ResidenceMember) {
                            mResidence.add(`object`)
                        }
                    }
                    notifyDataSetChanged()
                } else if (constraint == null) {
                    // no filter, add entire original list back in
                    mResidence.addAll(mResidenceAll)
                    // The null-constraint branch restores the full list and invalidates the data
                    // set instead of just reporting a change.
                    notifyDataSetInvalidated()
                }
            }
        }
    }

    /**
     * Each list is a separate copy of `departments`, so clearing the displayed list never affects
     * the filter source or the caller's list.
     */
    init {
        mResidence = ArrayList(departments)
        mResidenceAll = ArrayList(departments)
    }
}
