/*
 * Circle options whose setters store no value and return the same instance, so chained calls
 * change nothing.
 */
package mapbuilder

import com.fenveria.mapwrapper.api.model.LatLng
import map.api.CircleOptionsApi

class CircleOptionsBuilder : CircleOptionsApi {
    override fun setCenter(center: LatLng) = this
    override fun setRadius(radius: Double) = this
    override fun setStrokeWidth(strokeWidth: Float) = this
    override fun setFillColor(zIndex: Int) = this
}
