/*
 * Wraps a Google Maps Polyline as a MapPolyline, adding no behavior.
 */
package app.maps.google

import com.google.android.gms.maps.model.Polyline
import map.api.MapPolyline

class GooglePolyline(private val polyline: Polyline) :
    MapPolyline {

}
