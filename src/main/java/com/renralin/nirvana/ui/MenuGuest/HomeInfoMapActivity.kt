/*
 * Shows one project's location in two tabs: a Google map with a marker at the project's
 * coordinates, and a PhotoView holding the project map image. onCreate reads the ProjectDetail
 * from the intent as JSON in setView, then requests the map, so the model is ready before
 * onMapReady runs. Each tab click updates the tab views and saves the choice under
 * "isSelectTabMap". onResume reads that choice back, so the last tab chosen is shown again.
 */
package com.renralin.nirvana.ui.MenuGuest

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuGuest.model.ProjectDetail
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson

class HomeInfoMapActivity : BaseActivity(), OnMapReadyCallback {

    /**
     * Assigned only in onMapReady, which runs after getMapAsync delivers the map; reading it
     * before then throws.
     */
    private lateinit var mMap: GoogleMap
    /**
     * Filled by setView; onMapReady depends on it for the coordinates and the marker title.
     */
    private lateinit var model : ProjectDetail
    /**
     * 1 means the Google map tab and 2 means the graphic tab; only setShowMapTab sets it.
     */
    private var isSelectTab = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info_home_map)
        setStatusBarColor(ContextCompat.getColor(this,R.color.gray),window)

        findViewById<TextView>(R.id.tvHeadTitle).text = getString(R.string.info_home_map)

        // setView must run before setGoogleMap because the map callback reads model.
        setView()
        setGoogleMap()
        setClickView()
        setClickTabMap()
    }


    private fun setView(){
        val intent: Intent = getIntent()
        // Both the extras and the "data" bundle are force-unwrapped, so starting this screen
        // without them throws a NullPointerException.
        val data = intent.extras!!.getBundle("data")
        val gson = Gson()
        model =  gson.fromJson(data!!.getString("model",""), ProjectDetail::class.java)
        setPicGlide(this,model.project_map_img, findViewById(R.id.ivMapGraphic))
    }


    private fun setGoogleMap(){
        val mapFragment = supportFragmentManager.findFragmentById(R.id.fragmentMap) as SupportMapFragment
        // The map arrives later through onMapReady on this activity, which implements
        // OnMapReadyCallback.
        mapFragment.getMapAsync(this)
    }


     override fun onMapReady(googleMap: GoogleMap) {
         mMap = googleMap

         // The model's latitude and longitude are converted to Double for the LatLng; for example,
         // 13.75 and 100.5 place the marker at LatLng(13.75, 100.5).
         val sydney = LatLng(model.project_latitude.toDouble(), model.project_longtitude.toDouble())

         // showInfoWindow opens the title bubble at once, so project_nameEN is visible without
         // tapping the marker.
         mMap.addMarker(MarkerOptions()
             .position(sydney)
             .title(model.project_nameEN)
             .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker))
         ).showInfoWindow()

         // Jumps to the marker without animation at zoom 17, which is about street level.
         mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney,17f))
         val uiSettings = mMap.uiSettings
         uiSettings.isZoomControlsEnabled = true

     }

    private fun setClickView(){
        findViewById<ImageView>(R.id.btnHeadBack).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }


    private fun setClickTabMap(){
         findViewById<LinearLayout>(R.id.btnMapGoogle).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                setShowMapTab(1)
                // The screen is updated first, then the choice is stored for onResume to restore.
                setSharePreSystem(this@HomeInfoMapActivity,"isSelectTabMap",1)
            }
        })

        findViewById<LinearLayout>(R.id.btnMapGraphic).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                setShowMapTab(2)
                setSharePreSystem(this@HomeInfoMapActivity,"isSelectTabMap",2)
            }
        })
    }


     /**
      * Only 1 or 2 change anything. The chosen button gets bgGrayLight4, the other gets
      * shape_line_gray, and the two content views go to setViewShow in opposite order for each
      * tab.
      */
     private fun setShowMapTab(type : Int){
         when(type){
             1 -> {
                 isSelectTab = 1
                 findViewById<LinearLayout>(R.id.btnMapGoogle).setBackgroundResource(R.color.bgGrayLight4)
                 findViewById<LinearLayout>(R.id.btnMapGraphic).setBackgroundResource(R.drawable.shape_line_gray)
                 setViewShow(findViewById<FrameLayout>(R.id.blockMapGoogle), findViewById<PhotoView>(R.id.ivMapGraphic))
             }

             2 -> {
                 isSelectTab = 2
                 findViewById<LinearLayout>(R.id.btnMapGoogle).setBackgroundResource(R.drawable.shape_line_gray)
                 findViewById<LinearLayout>(R.id.btnMapGraphic).setBackgroundResource(R.color.bgGrayLight4)
                 setViewShow(findViewById<PhotoView>(R.id.ivMapGraphic), findViewById<FrameLayout>(R.id.blockMapGoogle))
             }
         }
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume. It falls back to 1 when nothing is stored, so a first visit opens
        // the Google map.
        setShowMapTab(getSharePreSystem(this,"isSelectTabMap",1))

        // In landscape the status bar is made transparent; otherwise the gray from onCreate is
        // applied again.
        if(this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
            setStatusBarTransparent()
        }else{
            setStatusBarColor(ContextCompat.getColor(this,R.color.gray),window)
        }
    }

}
