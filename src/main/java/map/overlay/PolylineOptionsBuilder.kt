/*
 * Fluent builder for polyline options from MapProvider.mapWrapper; when absent, every setter is a
 * no-op returning the builder and getOptions returns null.
 */
package map.overlay

import app.map3.MapProvider
import com.fenveria.mapwrapper.api.model.LatLng

class PolylineOptionsBuilder {
    private val options = MapProvider.mapWrapper?.polylineOptions

    fun setPoints(points: Iterable<LatLng>) = apply {
        options?.setPoints(points)
    }

    fun setColor(color: Int) = apply {
        options?.setColor(color)
    }

    fun setWidth(width: Float) = apply {
        options?.setWidth(width)
    }

    fun setGeodesic(isGeodesic: Boolean) = apply {
        options?.setGeodesic(isGeodesic)
    }

    fun getOptions() = options
}
