/*
 * Stand-in for Google Maps (a renderer, not rebuilt): SupportMapFragment hands over a GoogleMap
 * that keeps the markers and camera the app sets and shows them as text.
 */
package com.google.android.gms.maps

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}

class CameraUpdate internal constructor(val target: LatLng, val zoom: Float)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate(latLng, zoom)
}

class UiSettings {
    var isZoomControlsEnabled = false
}

class GoogleMap internal constructor(private val view: TextView) {
    val markers = ArrayList<Marker>()
    var camera: CameraUpdate? = null
        private set
    val uiSettings = UiSettings()

    fun addMarker(options: MarkerOptions): Marker {
        val marker = Marker(options)
        markers.add(marker)
        show()
        return marker
    }

    fun moveCamera(update: CameraUpdate) {
        camera = update
        show()
    }

    private fun show() {
        view.text = markers.joinToString("\n") { "${it.options.title} (${it.options.position?.latitude}, ${it.options.position?.longitude})" } +
            (camera?.let { "\nzoom ${it.zoom}" } ?: "")
    }
}

class SupportMapFragment : Fragment() {
    private var map: GoogleMap? = null
    private val pending = ArrayList<OnMapReadyCallback>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = TextView(inflater.context)
        map = GoogleMap(view)
        pending.forEach { callback -> Handler(Looper.getMainLooper()).post { callback.onMapReady(map!!) } }
        pending.clear()
        return view
    }

    fun getMapAsync(callback: OnMapReadyCallback) {
        val ready = map
        if (ready != null) Handler(Looper.getMainLooper()).post { callback.onMapReady(ready) } else pending.add(callback)
    }
}
