/*
 * Requests high-accuracy location updates from the Play services fused client at a 500 ms interval
 * and passes each delivered location to the listener given in start. If Play services are
 * unavailable, or the update request fails later, it calls the constructor callback so a caller
 * can switch providers. A missing permission only logs an error and triggers no switch.
 */
package app.location

import android.content.Context
import android.os.Looper
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import v2.LocationProvider
import v2.LocationUpdateListener

class FusedLocationProvider(
    private val onFusedLocationUnavailable: () -> Unit
) : LocationProvider {

    /**
     * Passes every location in a batched result, in order, and reads the listener field at
     * delivery time.
     */
    private val callback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            locationResult.locations.forEach { listener?.onLocationUpdate(it) }
        }
    }

    private var client: FusedLocationProviderClient? = null
    private var listener: LocationUpdateListener? = null

    override fun start(
        context: Context,
        onLocationUpdateListener: LocationUpdateListener,
        errorLog: (String) -> Unit
    ) {
        val availabilityCode = GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(context)
        // On this path the callback runs synchronously inside start, before a listener or client
        // is set.
        if (availabilityCode != ConnectionResult.SUCCESS) {
            onFusedLocationUnavailable()
            return
        }
        listener = onLocationUpdateListener
        if (hasLocationPermission(context)) {
            client = LocationServices.getFusedLocationProviderClient(context)
            val locationRequest = LocationRequest()
            locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            locationRequest.interval = MIN_UPDATE_INTERVAL_MS
            // A displacement of 0 means no update is held back by the distance moved.
            locationRequest.smallestDisplacement = 0.0f
            client?.requestLocationUpdates(
                locationRequest,
                callback,
                Looper.getMainLooper()
            )?.addOnFailureListener { exception ->
                errorLog("Fused location not available: ${exception.message}")
                // Removes the callback before handing over, so the fused client stops delivering
                // once the fallback starts.
                stop()
                onFusedLocationUnavailable()
            }
        } else errorLog("Cannot start fused location client: location permission is not granted")
    }

    override fun stop() {
        // Does nothing before a successful start because client is still null; any exception
        // thrown during removal is swallowed.
        runCatching { client?.removeLocationUpdates(callback) }
    }

    private companion object {
        const val MIN_UPDATE_INTERVAL_MS = 500L
    }
}
