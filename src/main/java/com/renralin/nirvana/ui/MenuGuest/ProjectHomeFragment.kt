/*
 * Shows the homes of one project as a two-column grid. newInstance stores a type index and a
 * project index in the arguments, and onCreate reads them back. onViewCreated loads the cached
 * project JSON for the current user type, picks data[type].project_type[project].project_home from
 * it and binds that list. A tapped home is serialized back to JSON under "model" and opened in
 * HomeInfoActivity through the host BaseActivity.
 */
package com.renralin.nirvana.ui.MenuGuest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuGuest.adapter.ProjectHomeListAdapter
import com.renralin.nirvana.ui.MenuGuest.model.CMProjectNirvana
import com.renralin.nirvana.ui.MenuGuest.model.ProjectHome
import com.google.gson.Gson

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
/**
 * A simple [Fragment] subclass.
 * Use the [ProjectHomeFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ProjectHomeFragment : Fragment(),ProjectHomeListAdapter.OnClickViewListener{
    /**
     * Index into CMProjectNirvana.data. It stays null when the fragment has no arguments; the !!
     * in setViewHomeList then throws inside its try, and the grid stays empty.
     */
    private var indexPJType: Int? = null
    private var indexPJHome: Int? = null
    private lateinit var baseActivity: BaseActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            indexPJType = it.getInt(ARG_PARAM1)
            indexPJHome = it.getInt(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
        ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_project_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The host must be a BaseActivity, or this cast throws. baseActivity is assigned here,
        // before setViewHomeList reads it.
        baseActivity = activity!! as BaseActivity
        setViewHomeList()
    }

    private fun setViewHomeList(){
        var dataList = ""
        // A user type other than "member" or "guest" leaves dataList empty, so nothing is bound.
        when(baseActivity.isUserType(requireActivity())){
            "member"->{
                dataList =
                    baseActivity.getSharePreMember(requireActivity(), "getguestproject", "")
            }
            "guest"->{
                dataList =
                    baseActivity.getSharePreGuest(requireActivity(), "getguestproject", "")
            }
        }

        if (dataList.isNotEmpty()){
            try {
                val gson = Gson()
                requireView().findViewById<RecyclerView>(R.id.rvProjectHome).setHasFixedSize(true)
                requireView().findViewById<RecyclerView>(R.id.rvProjectHome).layoutManager = GridLayoutManager(
                    activity!!, 2
                )
                val pgAllAdapter = ProjectHomeListAdapter(activity!!)
                val dE = gson.fromJson(dataList, CMProjectNirvana::class.java)
                requireView().findViewById<RecyclerView>(R.id.rvProjectHome).adapter = pgAllAdapter
                // For example, indexPJType 1 and indexPJHome 0 bind
                // data[1].project_type[0].project_home. An index past either list throws
                // IndexOutOfBoundsException, which the empty catch absorbs, and the grid stays
                // unbound.
                pgAllAdapter.setItem(dE.data[indexPJType!!].project_type[indexPJHome!!].project_home)
                pgAllAdapter.setOnClickView(this)
            } catch (exception: Exception) {
            }
        }
    }

//  set onclick
    override fun onClickCard(model: ProjectHome) {
        val bd = Bundle()
        bd.putString("model",Gson().toJson(model))
        (activity as BaseActivity).openActivityWithBundle(HomeInfoActivity::class.java,bd)
    }

    companion object {
        /**
         * The indexes go into the arguments bundle rather than fields, so the framework restores
         * them when it recreates the fragment.
         */
        fun newInstance(param1: Int, param2: Int) =
            ProjectHomeFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_PARAM1, param1)
                    putInt(ARG_PARAM2, param2)
                }
            }
    }
}
