/*
 * Polyline options whose setters store nothing and return the same instance, so chained calls
 * change nothing.
 */
package mapbuilder

import com.fenveria.mapwrapper.api.model.LatLng
import map.api.MapPolylineOptions

class PolylineOptionsBuilder : MapPolylineOptions {
    override fun setPoints(points: Iterable<LatLng>) = this
    override fun setGeodesic(clickable: Boolean) = this
    override fun setColor(color: Int) = this
    override fun setWidth(width: Float) = this
}
