package mapbuilder

import com.fenveria.mapwrapper.api.model.LatLng as MapLatLng
import map.api.CircleOptionsApi

/**
 * Every setter drops its argument and returns this, so chained calls still work.
 */
class CircleOptionsBuilder : CircleOptionsApi {
    override fun center(center: MapLatLng) = this
    override fun radius(radius: Double) = this
    override fun strokeWidth(strokeWidth: Float) = this
    override fun zIndex(zIndex: Int) = this
}
