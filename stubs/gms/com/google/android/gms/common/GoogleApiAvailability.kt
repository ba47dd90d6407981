// Stands in for Google Play services' base client library (the availability check).
package com.google.android.gms.common

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context

class GoogleApiAvailability private constructor() {
    private val light = GoogleApiAvailabilityLight.getInstance()

    /**
     * Always SUCCESS in this stub, unlike Play services, which checks the device.
     */
    fun isGooglePlayServicesAvailable(context: Context) = ConnectionResult.SUCCESS
    fun isUserResolvableError(errorCode: Int) = light.isUserResolvableError(errorCode)
    fun getErrorDialog(activity: Activity, errorCode: Int, requestCode: Int): Dialog =
        AlertDialog.Builder(activity).setMessage(light.getErrorString(errorCode)).create()

    companion object {
        private val instance = GoogleApiAvailability()
        fun getInstance() = instance
    }
}
