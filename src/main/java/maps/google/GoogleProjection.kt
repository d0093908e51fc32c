/*
 * Converts app LatLng values into screen pixel points using a Google Maps Projection.
 */
package maps.google

import android.graphics.Point
import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.implementation.google.model.GoogleLatLng
import com.google.android.gms.maps.Projection
import ui.base.Projection2

class GoogleProjection(private val googleMapProjection: Projection) : Projection2 {
    override fun toScreenLocation(location: LatLng): Point? {
        // Locations whose delegate is not a GoogleLatLng give null instead of a point.
        val latLng = (location.delegate as? GoogleLatLng)?.toGoogleMapsLatLng() ?: return null
        return googleMapProjection.toScreenLocation(latLng)
    }
}
