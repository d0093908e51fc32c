/*
 * Fluent builder for circle options, taken from MapProvider.mapWrapper when constructed; with no
 * wrapper each setter does nothing, still returns the builder, and getOptions returns null.
 */
package map.overlay

import app.map3.MapProvider
import com.fenveria.mapwrapper.api.model.LatLng

class CircleOptionsBuilder {
    private val options = MapProvider.mapWrapper?.circleOptions

    fun setCenter(center: LatLng) = apply {
        options?.setCenter(center)
    }

    fun setFillColor(fillColor: Int) = apply {
        options?.setFillColor(fillColor)
    }

    fun setStrokeWidth(strokeWidth: Float) = apply {
        options?.setStrokeWidth(strokeWidth)
    }

    fun setRadius(radius: Double) = apply {
        options?.setRadius(radius)
    }

    fun getOptions() = options
}
