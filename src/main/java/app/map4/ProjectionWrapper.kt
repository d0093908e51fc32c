/*
 * Exposes only screen-coordinate conversion from a Projection2 built by module-internal code, and
 * the result may be null.
 */
package app.map4

import android.graphics.Point
import com.fenveria.mapwrapper.api.model.LatLng
import ui.base.Projection2

class ProjectionWrapper internal constructor(private val projection: Projection2) {
    fun toScreenLocation(location: LatLng): Point? {
        return projection.toScreenLocation(location)
    }
}
