package map.api

import com.fenveria.mapwrapper.api.model.LatLng

/**
 * A provider's options for a line on the map. Setters return the options for chaining.
 */
interface MapPolylineOptions {
    fun setPoints(points: Iterable<LatLng>): MapPolylineOptions

    fun setColor(color: Int): MapPolylineOptions

    fun setWidth(width: Float): MapPolylineOptions

    fun setGeodesic(geodesic: Boolean): MapPolylineOptions
}
