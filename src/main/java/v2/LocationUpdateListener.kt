package v2

import android.location.Location

/**
 * Receives the fixes of a [LocationProvider], in the order the provider delivers them.
 */
interface LocationUpdateListener {
    fun onLocationUpdate(location: Location)
}
