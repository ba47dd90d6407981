// Stands in for Google Play services' maps client library (a plain view that turns a tap into a LatLng).
package com.google.android.gms.maps

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}

class CameraUpdate(val target: LatLng, val zoom: Float)

object CameraUpdateFactory {
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate(latLng, zoom)
}

class GoogleMap {
    interface OnMapClickListener {
        fun onMapClick(latlng: LatLng)
    }

    private var target = LatLng(0.0, 0.0)
    private var zoom = 2f
    private var clickListener: OnMapClickListener? = null
    val markers = ArrayList<Marker>()

    /**
     * Jumps straight to the new target and zoom with no animation, unlike the library's
     * animateCamera.
     */
    fun animateCamera(update: CameraUpdate) {
        target = update.target
        zoom = update.zoom
    }

    fun addMarker(options: MarkerOptions) = Marker(options.position!!, options.title).also { markers += it }
    fun clear() = markers.clear()
    fun setOnMapClickListener(listener: OnMapClickListener?) {
        clickListener = listener
    }

    /**
     * Converts a tap with one flat degrees-per-pixel scale, taken from zoom alone and used for
     * both axes, unlike the library's Mercator projection.
     */
    internal fun tap(x: Float, y: Float, width: Int, height: Int) {
        val degreesPerPixel = 360.0 / 256 / Math.pow(2.0, zoom.toDouble())
        clickListener?.onMapClick(LatLng(target.latitude - (y - height / 2) * degreesPerPixel, target.longitude + (x - width / 2) * degreesPerPixel))
    }
}

class SupportMapFragment : Fragment() {
    private val map = GoogleMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        View(inflater.context).apply {
            setBackgroundColor(0xFFE8EEE4.toInt())
            setOnTouchListener { v, e ->
                if (e.action == MotionEvent.ACTION_UP) map.tap(e.x, e.y, v.width, v.height)
                true
            }
        }

    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }
}
