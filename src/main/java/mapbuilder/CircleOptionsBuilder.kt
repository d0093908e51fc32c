package mapbuilder

import com.fenveria.mapwrapper.api.model.LatLng as MapLatLng
import map.api.CircleOptionsApi

/**
 * Every setter drops its argument and returns this, so chained calls still work.
 */
class CircleOptionsBuilder : CircleOptionsApi {
    override fun setCenter(center: MapLatLng) = this
    override fun setRadius(radius: Double) = this
    override fun setStrokeWidth(strokeWidth: Float) = this
    override fun setFillColor(zIndex: Int) = this
}
