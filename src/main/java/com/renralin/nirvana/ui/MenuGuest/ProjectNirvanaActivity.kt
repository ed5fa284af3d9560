/*
 * Shows a list of project types above a content fragment. setView keeps or adds the fragment for
 * index 0 and sets the header from "menuName" in the intent's "data" bundle. It then fills
 * rvTypeProject from the cached project JSON, chosen by user type. A tapped type comes back
 * through onClickCard, which swaps in a ProjectNirvanaFragment for that index.
 */
package com.renralin.nirvana.ui.MenuGuest

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuGuest.adapter.ProjectNirvanaAdapter
import com.renralin.nirvana.ui.MenuGuest.model.CMProjectNirvana
import com.google.gson.Gson

class ProjectNirvanaActivity : BaseActivity(), ProjectNirvanaAdapter.OnClickViewListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project_nirvana)
//      Setup statusBar color
        val colorWhite: Int = ContextCompat.getColor(this, R.color.gray)
        val window: Window = window
        setStatusBarColor(colorWhite, window)

        setView()
        setClick()
    }

    private fun setView(){
        // The first type (index 0) is shown before the user selects anything. A recreated activity
        // keeps the fragment that the fragment manager restores.
        if (supportFragmentManager.findFragmentById(R.id.fmProjectNirvana) == null) addFragment(0)

        // The extras are mandatory here, but a missing "data" bundle or "menuName" only leaves the
        // title null.
        val iRE = intent.extras!!

        val data = iRE.getBundle("data")
        val menuName = data?.getString("menuName")
        val tvHeadTitle = findViewById<TextView>(R.id.tvHeadTitle)
        tvHeadTitle.text = menuName

        val ctx : Context = this
        var dataList = ""
        // Members and guests use the same shared-preference key. Any other user type leaves
        // dataList empty, so the type list stays unbound while the index 0 fragment is still
        // shown.
        when(isUserType(ctx)){
            "member"->{
                dataList =
                    getSharePreMember(ctx, "getguestproject", "")
            }
            "guest"->{
                dataList =
                    getSharePreGuest(ctx, "getguestproject", "")
            }
        }

        if (dataList.isNotEmpty()){
            val gson = Gson()
            val dE = gson.fromJson(dataList, CMProjectNirvana::class.java)

            val projectAdapter = ProjectNirvanaAdapter()
            findViewById<RecyclerView>(R.id.rvTypeProject).adapter = projectAdapter
            projectAdapter.setItem(ctx,dE.data)
            projectAdapter.setOnClickView(this)
        }
    }

//  set view on click
    private fun setClick(){
        val tvHeadBack = findViewById<ImageView>(R.id.btnHeadBack)
        tvHeadBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(i: View?){
                onBackPressed()}
        })
    }

    /**
     * Only the list position reaches the fragment; typeID is not used.
     */
    override fun onClickCard(typeID: String,index:Int) {
        changeFragment(index)
    }

    private fun addFragment(index:Int){
        supportFragmentManager.beginTransaction().add(R.id.fmProjectNirvana,ProjectNirvanaFragment.newInstance(index),"").commit()
    }
    /**
     * Replace removes the current fragment. No back stack entry is added, so the back key leaves
     * the activity instead of returning to the previous type.
     */
    private fun changeFragment(index: Int){
        supportFragmentManager.beginTransaction().replace(R.id.fmProjectNirvana, ProjectNirvanaFragment.newInstance(index) ,"").commit()
    }
}
