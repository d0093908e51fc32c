package mapbuilder

import com.fenveria.mapwrapper.api.model.LatLng as MapLatLng
import map.api.MapPolylineOptions

/**
 * All options are dropped; each setter only returns this to keep chaining.
 */
class PolylineOptionsBuilder : MapPolylineOptions {
    override fun addPoints(points: Iterable<MapLatLng>) = this
    override fun clickable(clickable: Boolean) = this
    override fun color(color: Int) = this
    override fun width(width: Float) = this
}
