/*
 * Bare holder wrapping an inflated event row, keeping no view references.
 */
package com.renralin.nirvana.ui.MenuMerge.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class TabEventViewHolder (view: View) : RecyclerView.ViewHolder(view)
