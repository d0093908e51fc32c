/*
 * Exposes a Google Maps CameraPosition as a MapCameraPosition, reading zoom from it.
 */
package app.maps.google

import com.google.android.gms.maps.model.CameraPosition
import map.api.MapCameraPosition

class GoogleCamera(private val position: CameraPosition) : MapCameraPosition {
    override val zoom: Float
        get() = position.zoom
}
