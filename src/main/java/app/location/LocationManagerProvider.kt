/*
 * Fallback provider built on the platform LocationManager. It requests updates at most every 500
 * ms, with no distance threshold, from the provider that best matches fine, high-accuracy
 * criteria. Each fix then reaches the listener from start through onLocationChanged.
 */
package app.location

import android.content.Context
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import v2.LocationProvider
import v2.LocationUpdateListener

class LocationManagerProvider : LocationProvider, LocationListener {

    private var locationManager: LocationManager? = null

    private var listener: LocationUpdateListener? = null

    override fun start(
        context: Context,
        onLocationUpdateListener: LocationUpdateListener,
        errorLog: (String) -> Unit
    ) {
        if (hasLocationPermission(context)) {
            // The listener is stored only when permission is granted; without permission no
            // updates are requested.
            listener = onLocationUpdateListener
            val criteria = Criteria()
            criteria.accuracy = Criteria.ACCURACY_FINE
            criteria.horizontalAccuracy = Criteria.ACCURACY_HIGH
            criteria.verticalAccuracy = Criteria.ACCURACY_HIGH
            criteria.bearingAccuracy = Criteria.ACCURACY_HIGH
            criteria.speedAccuracy = Criteria.ACCURACY_HIGH
            criteria.powerRequirement = Criteria.POWER_HIGH

            // The nullable cast leaves locationManager null when no service is returned. The elvis
            // logs only in that case, because requestLocationUpdates returns Unit and never yields
            // null itself.
            locationManager = context.getSystemService(Context.LOCATION_SERVICE)
                    as LocationManager?
            locationManager?.requestLocationUpdates(
                MIN_UPDATE_INTERVAL_MS,
                0f,
                criteria,
                this,
                Looper.getMainLooper()
            ) ?: errorLog("LocationManager is not available")
        } else errorLog("Cannot start location manager: location permission is not granted")
    }

    override fun onLocationChanged(location: Location) {
        listener?.onLocationUpdate(location)
    }

    override fun stop() {
        // Does nothing if start never obtained a LocationManager.
        locationManager?.removeUpdates(this)
    }

    private companion object {
        const val MIN_UPDATE_INTERVAL_MS = 500L
    }
}
