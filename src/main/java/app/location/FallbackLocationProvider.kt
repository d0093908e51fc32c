/*
 * Runs a fused provider first and a lazily built fallback provider after it, and sends start and
 * stop to whichever one delegate currently holds.
 */
package app.location

import android.content.Context
import v2.LocationProvider
import v2.LocationUpdateListener

// Uses the fused provider first and switches to the fallback once fused location is unavailable.
class FallbackLocationProvider(
    private val fallbackProvider: Lazy<LocationProvider> =
        lazy { LocationManagerProvider() }
) : LocationProvider {

    private var delegate: LocationProvider? = null

    override fun start(
        context: Context,
        onLocationUpdateListener: LocationUpdateListener,
        errorLog: (String) -> Unit
    ) {
        val fusedProvider = FusedLocationProvider {
            delegate = fallbackProvider.value
            delegate?.start(context, onLocationUpdateListener, errorLog)
        }
        // Set before starting because when Play services are missing the callback runs
        // synchronously inside start; setting it afterwards would overwrite the fallback, and
        // stop() would then reach the wrong provider.
        delegate = fusedProvider
        fusedProvider.start(context, onLocationUpdateListener, errorLog)
    }

    override fun stop() {
        delegate?.stop()
    }
}
