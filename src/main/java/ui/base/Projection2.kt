package ui.base

import android.graphics.Point
import com.fenveria.mapwrapper.api.model.LatLng

/**
 * Converts map coordinates to pixels on the map view, for the camera at the time it was taken.
 */
interface Projection2 {
    fun toScreenLocation(location: LatLng): Point?
}
