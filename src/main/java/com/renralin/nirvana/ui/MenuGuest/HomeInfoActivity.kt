/*
 * Shows one project's detail screen. onCreate reads a ProjectHome from the JSON "model" string in
 * the intent's "data" bundle and sets the header title. It then requests the project detail over
 * RetrofitClient, with this activity as the listener. onSuccessResult parses the reply into
 * modelPJHome, then runs setView and setClick, both of which read that field. Each child screen
 * receives modelPJHome re-serialized to JSON under "model".
 */
package com.renralin.nirvana.ui.MenuGuest

import android.os.Bundle
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.network.APICode
import com.renralin.nirvana.network.RetrofitClient
import com.renralin.nirvana.ui.MenuGuest.model.CMProjectDetail
import com.renralin.nirvana.ui.MenuGuest.model.ProjectDetail
import com.renralin.nirvana.ui.MenuGuest.model.ProjectHome
import com.renralin.nirvana.ui.MenuMerge.WebViewActivity
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.google.gson.Gson
import com.google.gson.JsonElement
import kotlinx.android.synthetic.main.activity_info_home.*
import org.json.JSONObject

class HomeInfoActivity : BaseActivity(), CommonResponseListener {

    private lateinit var retrofitClient: RetrofitClient

    private lateinit var modelPJ: ProjectHome
    private lateinit var modelPJHome: ProjectDetail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info_home)
        setStatusBarTransparent()

        // The "data" bundle and its "model" string are required; if the bundle is absent, the !!
        // throws and the screen fails to open.
        modelPJ = Gson().fromJson(intent.extras!!.getBundle("data")!!.getString("model", ""), ProjectHome::class.java)

        // Only the language code "th" selects project_nameTH; every other language falls back to
        // project_nameEN.
        if (getCurrentLanguage().language.equals("th")) {
            tvHeadTitle.text = modelPJ.project_nameTH
        } else {
            tvHeadTitle.text = modelPJ.project_nameEN
        }

        getProjectDetailAPI()

    }

    private fun setView() {
        setViewVisible(blockDetail, true)

        setPicGlide(this, modelPJHome.project_img, ivPicHome)
        tvConcept.text = modelPJHome.concept

        setViewHeightByScreen(ivPicHome, "1920", 4)
    }

    private fun setClick() {
        btnHeadBack.setOnClickListener { onBackPressed() }
        btnDetailOther.setOnClickListener {
            val dataBundle = Bundle()
            dataBundle.putString("url", modelPJHome.more_link)
            openActivityWithBundle(WebViewActivity::class.java, dataBundle)
        }

        // A single bundle is built once and shared by all four buttons below, so it carries
        // modelPJHome as it was when setClick ran.
        val dataBundle = Bundle()
        dataBundle.putString("model", Gson().toJson(modelPJHome))
        btnInfoGallery.setOnClickListener {
            // Writing 1 makes the gallery screen open in grid mode, because its onResume treats 1
            // as grid.
            setSharePreSystem(this, "isSelectSlideGallery", 1)
            openActivityWithBundle(HomeInfoGalleryActivity::class.java, dataBundle)
        }
        btnInfoMap.setOnClickListener {
            setSharePreSystem(this, "isSelectTabMap", 1)
            openActivityWithBundle(HomeInfoMapActivity::class.java, dataBundle)
        }
        btnInfoRegister.setOnClickListener {
            openActivityWithBundle(HomeInfoRegisActivity::class.java, dataBundle)
        }
        btnInfoReview.setOnClickListener {
            openActivityWithBundle(HomeInfoReviewActivity::class.java, dataBundle)
        }
    }


    private fun getProjectDetailAPI() {
        val params = JSONObject().apply {
            put("project_id", modelPJ.project_id)
        }
        // A new client is created for each request, and the only parameter sent is project_id.
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(this, this, params, APICode.URLPreSale, "projectdetail", false, true)
    }

    override fun onSuccessResult(obj: JsonElement, apiCode: String) {
        // This is where lateinit modelPJHome is first set; calling setView or setClick before it
        // would throw.
        modelPJHome = Gson().fromJson(obj, CMProjectDetail::class.java).data

        setView()
        setClick()
    }

    /**
     * On error, blockDetail stays hidden and, of the setClick listeners, only the header back one
     * is attached.
     */
    override fun onErrorResult(msg: String, apiCode: String) {
        btnHeadBack.setOnClickListener { onBackPressed() }
    }

}
