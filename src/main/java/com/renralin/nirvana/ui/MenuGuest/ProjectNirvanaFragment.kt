/*
 * Shows a tabbed pager of project types for one selected project entry. When the view is created,
 * it reads a cached JSON string from the guest or member shared-preference store, chosen by user
 * type, and parses it with Gson into CMProjectNirvana. It then plugs a ProjectHomeAdapter into the
 * ViewPager2. The index passed to newInstance picks which entry of the parsed data list sets both
 * the page count and the tab images. TabLayoutMediator ties the TabLayout to the same pager and
 * gives each tab a custom view whose picture is loaded through BaseActivity.
 */
package com.renralin.nirvana.ui.MenuGuest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuGuest.adapter.ProjectHomeAdapter
import com.renralin.nirvana.ui.MenuGuest.model.CMProjectNirvana
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class ProjectNirvanaFragment : Fragment() {
    /**
     * Index into the parsed data list. It stays null when the fragment has no arguments.
     */
    private var indexPJType: Int? = null
    private lateinit var baseActivity: BaseActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The key matches ARG_PARAM1 as written by newInstance; Bundle.getInt yields 0 when
            // the key is absent.
            indexPJType = it.getInt("param1")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_project_nirvana, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This cast throws unless the host activity is a BaseActivity. It must be assigned before
        // setView, which reads it throughout.
        baseActivity = requireActivity() as BaseActivity
        setView()
    }

    private fun setView() {
        // Stays empty when isUserType returns neither "guest" nor "member", so the check below
        // skips all pager and tab setup.
        var jsPj = ""

        when(baseActivity.isUserType(requireActivity())) {
            "guest" -> {
                // Guest and member branches read the same key, "getguestproject", but from
                // different preference stores.
                jsPj = baseActivity.getSharePreGuest(requireActivity(), "getguestproject", "")
            }
            "member" -> {
                jsPj = baseActivity.getSharePreMember(requireActivity(), "getguestproject", "")
            }
        }

        if (jsPj.isNotEmpty()) {
            val gson = Gson()
            val projectType = gson.fromJson(jsPj, CMProjectNirvana::class.java)
            val mAdapter = ProjectHomeAdapter(requireActivity(), indexPJType)
            requireView().findViewById<ViewPager2>(R.id.viewPager).apply { adapter = mAdapter }
            // The page count is the size of project_type for the selected entry; for example, if
            // data[2].project_type holds 4 items, the pager gets 4 pages and the mediator creates
            // 4 tabs.
            mAdapter.setItemSize(projectType.data[indexPJType!!].project_type.size)
            //-------------- Tab Guest ---------------------------------------------------------------------------------------
            val tabLayout = requireView().findViewById<TabLayout>(R.id.tabLayout)
            // This is the same ViewPager2 that already received the adapter above;
            // TabLayoutMediator.attach throws if the pager has no adapter, so this order matters.
            val viewPager = requireView().findViewById<ViewPager2>(R.id.viewPager)

            TabLayoutMediator(tabLayout, viewPager, object: TabLayoutMediator.TabConfigurationStrategy {
                override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                    // Inflated with a null parent because TabLayout hosts it as the tab's custom
                    // view; this local name shadows the outer tabLayout.
                    val tabLayout: View = layoutInflater.inflate(R.layout.list_tab_project_home, null)
                    val picTab = tabLayout.findViewById<ImageView>(R.id.ivPicShow)
                    // The tab position indexes project_type directly, so tab N shows the image of
                    // the item on page N.
                    baseActivity.setPicGlide(requireActivity(), projectType.data[indexPJType!!].project_type[position].project_img, picTab)
                    tab.customView = tabLayout
                }
            }).attach()
            //end adapter guest
        }
        //end if haveData
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: Int) =
            ProjectNirvanaFragment().apply {
                // Only param1 is stored, which is the index read back in onCreate.
                arguments = Bundle().apply {
                    putInt(ARG_PARAM1, param1)
                }
            }
    }
}
