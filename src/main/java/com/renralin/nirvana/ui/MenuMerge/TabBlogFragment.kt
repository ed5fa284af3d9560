/*
 * Inflates a layout holding one RecyclerView, then gives it a vertical LinearLayoutManager and a
 * TabBlockAdapter built from an empty ArrayList and the host activity, so the list starts with no
 * rows.
 */
package com.renralin.nirvana.ui.MenuMerge

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMerge.adapter.TabBlockAdapter
import kotlinx.android.synthetic.main.fragment_tab_blog.view.*

class TabBlogFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tab_blog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // activity!! needs the fragment to be attached to an activity, and it is attached while
        // onViewCreated runs.
        requireView().rvTabBlog.layoutManager = LinearLayoutManager(activity!!)

        requireView().rvTabBlog.adapter = TabBlockAdapter(ArrayList(), activity!!)
    }
}
