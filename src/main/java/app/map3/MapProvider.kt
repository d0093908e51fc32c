/*
 * Chooses between Google Maps and a stub map, storing the matching factory in mapWrapper as a side
 * effect. Google Maps needs a non-empty API key resource and Play services reporting SUCCESS;
 * otherwise a message is logged and the stub is used. mapWrapper stays null until createMapService
 * or resolveMapService runs, and each call overwrites it.
 */
package app.map3

import android.content.Context
import android.text.TextUtils
import app.map2.LogSink
import app.map.GoogleMapFactory
import app.map.MapFactory
import app.map.MapProvider as MapService
import app.map.StubMapFactory
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

object MapProvider {
    var mapWrapper: MapFactory? = null
        private set

    private var googleApiKey: String? = null

    private fun isGoogleMapsAvailable(context: Context): Boolean {
        // The key is reloaded on every check; a failed lookup is logged and leaves an empty key,
        // which makes Google Maps unavailable.
        loadApiKey(context)

        if (TextUtils.isEmpty(googleApiKey)) {
            return false
        }

        val gmsAvailableResult = GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(context)
        return gmsAvailableResult == ConnectionResult.SUCCESS
    }

    @JvmStatic
    fun createMapService(context: Context, mapService: MapService): MapService {
        return when (mapService) {
            // Any request other than GOOGLE_MAPS, or an unavailable Google Maps, yields STUB.
            MapService.GOOGLE_MAPS -> if (isGoogleMapsAvailable(context)) {
                mapWrapper = GoogleMapFactory()
                MapService.GOOGLE_MAPS
            } else {
                LogSink.logMessage("Cannot init MapWrapper. Fallback to StubMapProvider")
                mapWrapper = StubMapFactory()
                MapService.STUB
            }

            else -> {
                LogSink.logMessage("Cannot init MapWrapper. Fallback to StubMapProvider")
                mapWrapper = StubMapFactory()
                MapService.STUB
            }
        }
    }

    @JvmStatic
    fun resolveMapService(
        context: Context,
        configuration: MapConfiguration
    ): MapService {

        // An explicit service wins; otherwise isGoogleMapsEnabled is checked first, so a false
        // flag skips the key and Play services lookups.
        return configuration.mapService?.let {
            createMapService(context, it)
        } ?: run {

            if (configuration.isGoogleMapsEnabled && isGoogleMapsAvailable(context)) {
                mapWrapper = GoogleMapFactory()
                MapService.GOOGLE_MAPS
            } else {
                LogSink.logMessage("Cannot init MapWrapper. Fallback to StubMapProvider")
                mapWrapper = StubMapFactory()
                MapService.STUB
            }
        }
    }

    private fun loadApiKey(context: Context) {
        googleApiKey = try {
            context.getString(R.string.google_api_key)
        } catch (e: Exception) {
            LogSink.logException(e)
            ""
        }
    }
}
