/*
 * Shows one blog, news or event entry decoded from the JSON string its launcher passed in. After
 * wiring the back and register buttons, setView reads the data bundle and picks the header title
 * from isFrom. It then fills the header image, text fields and picture list from the decoded
 * GetBlog. The picture list reports card taps back to this activity.
 */
package com.renralin.nirvana.ui.MenuMerge

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMerge.adapter.TabBlockPicAdapter
import com.renralin.nirvana.ui.MenuMerge.model.GetBlog
import com.google.gson.GsonBuilder

class BlogNewsDetailActivity : BaseActivity(), TabBlockPicAdapter.OnCardViewClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blog_detail)

        setStatusBarColor(ContextCompat.getColor(this, R.color.gray), window)

        setClick()
        setView()
    }

    //================================================================================
    // Set Click
    //================================================================================
    private fun setClick() {
        findViewById<ImageView>(R.id.btnHeadBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<Button>(R.id.btnRegisterEvent).setOnClickListener {
            // Tapping register sends no request; it only shows a warning-titled dialog with a
            // fixed message.
            showDialogTextAlert(getString(R.string.dialog_warning),"ลงทะเบียนกิจกรรมเรียบร้อยแล้ว",false)
        }
    }

    private fun setView() {
        // The !! throws if the activity was started without extras. A missing data bundle instead
        // leaves every view as the layout defined it.
        val getData = intent.extras!!.getBundle("data")
        if (getData!=null){
            val jsonData = getData.getString("getJsonBlog")
            // An isFrom value other than news, event or blog leaves the header title unchanged.
            when(getData.getString("isFrom")){
                "news"->{
                    findViewById<TextView>(R.id.tvHeadTitle).text = getString(R.string.menu_news)
                }
                "event"->{
                    findViewById<TextView>(R.id.tvHeadTitle).text = "Event"
                }
                "blog"->{
                    findViewById<TextView>(R.id.tvHeadTitle).text = getString(R.string.menu_blog)
                }
            }
            val blog = GsonBuilder().serializeNulls().create().fromJson(jsonData, GetBlog::class.java)
            val activity = this
            setPicGlide(activity, blog.blPicHead, findViewById(R.id.ivBdPicHead))
            findViewById<TextView>(R.id.tvBdTitle).text = blog.blTitle
            findViewById<TextView>(R.id.tvBdDate).text = blog.blDate
            findViewById<TextView>(R.id.tvBdContent).text = blog.blContent

            findViewById<RecyclerView>(R.id.rvBdPicAll).layoutManager = LinearLayoutManager(activity)
            findViewById<RecyclerView>(R.id.rvBdPicAll).adapter = TabBlockPicAdapter(blog.blDataPic, activity)
            (findViewById<RecyclerView>(R.id.rvBdPicAll).adapter as TabBlockPicAdapter).setOnCardViewClick(this)
            // Only the entry with id 455 shows the register button. For any other id, the button
            // keeps the visibility set in the layout.
            if (blog.blId==455){
                setViewVisible(findViewById(R.id.btnRegisterEvent),true)
            }
        }
    }

    override fun onClickCard(ivPic: ImageView, drawable: Int) {

    }
}
