/*
 * Initialises the Google Maps SDK for a context through the shared MapsInitializer2 interface.
 */
package maps.google

import android.content.Context
import com.google.android.gms.maps.MapsInitializer
import ui.base.MapsInitializer2

class GoogleMapsInitializer : MapsInitializer2 {
    override fun initialize(context: Context) {
        MapsInitializer.initialize(context)
    }
}
