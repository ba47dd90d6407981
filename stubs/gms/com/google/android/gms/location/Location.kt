// Stands in for Google Play services' location client library (fused location from the platform LocationManager).
package com.google.android.gms.location

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper

class LocationRequest {
    var priority = 102
    var interval = 3600000L
    var fastestInterval = 600000L
    var numUpdates = Int.MAX_VALUE

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100
    }
}

abstract class LocationCallback {
    open fun onLocationResult(locationResult: LocationResult) {}
}

class LocationResult(val lastLocation: Location)

class FusedLocationProviderClient(context: Context) {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?) {
        val handler = Handler(looper ?: Looper.myLooper()!!)
        var left = request.numUpdates
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                if (left <= 0) return
                if (--left == 0) manager.removeUpdates(this)
                handler.post { callback.onLocationResult(LocationResult(location)) }
            }
        }
        // Listens only to the platform's passive provider and ignores priority and
        // fastestInterval, unlike Play services, which serves the request from its fused provider.
        manager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, request.interval, 0f, listener, handler.looper)
        listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER)
            .firstNotNullOfOrNull { manager.getLastKnownLocation(it) }?.let { listener.onLocationChanged(it) }
    }
}

object LocationServices {
    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(context)
}
