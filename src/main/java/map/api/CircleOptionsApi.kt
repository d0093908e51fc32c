package map.api

import com.fenveria.mapwrapper.api.model.LatLng

/**
 * A provider's options for a circle on the map. Setters return the options for chaining.
 */
interface CircleOptionsApi {
    fun setCenter(center: LatLng): CircleOptionsApi

    /** In meters. */
    fun setRadius(radius: Double): CircleOptionsApi

    fun setFillColor(color: Int): CircleOptionsApi

    fun setStrokeWidth(width: Float): CircleOptionsApi
}
