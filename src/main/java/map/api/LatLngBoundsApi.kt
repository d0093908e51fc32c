package map.api

import com.fenveria.mapwrapper.api.model.LatLng

/**
 * A rectangle on the map: corner1 is the south-west corner, corner2 the north-east one.
 */
interface LatLngBoundsApi {
    val corner1: LatLng
    val corner2: LatLng

    /** Grows the bounds to include every point given, then builds them. */
    interface MapLatLngBoundsBuilder {
        fun include(point: LatLng): MapLatLngBoundsBuilder

        fun build(): LatLngBoundsApi
    }
}
