/*
 * Represents a bounding box by two corners in the wrapper's LatLng type. The nested Builder feeds
 * points into a native LatLngBounds.Builder and converts the result back, while toLatLngBounds
 * converts the corners to a native LatLngBounds.
 */
package app.maps.google

import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.implementation.google.model.GoogleLatLng
import com.google.android.gms.maps.model.LatLngBounds
import map.api.LatLngBoundsApi

class GoogleLatLngBounds private constructor(override val corner1: LatLng, override val corner2: LatLng) :
    LatLngBoundsApi {

    class Builder : LatLngBoundsApi.MapLatLngBoundsBuilder {
        private val builder = LatLngBounds.Builder()

        /**
         * corner1 becomes the native southwest corner and corner2 the northeast; if no point was
         * included, the native build() throws.
         */
        override fun build(): GoogleLatLngBounds {
            val bounds = builder.build()
            val southwest = bounds.southwest
            val northeast = bounds.northeast

            return GoogleLatLngBounds(
                LatLng(southwest.latitude, southwest.longitude),
                LatLng(northeast.latitude, northeast.longitude)
            )
        }

        /**
         * Points without a GoogleLatLng delegate are skipped, so they do not widen the bounds.
         */
        override fun include(point: LatLng): Builder {
            (point.delegate as? GoogleLatLng)
                ?.toGoogleMapsLatLng()
                ?.let { builder.include(it) }
            return this

        }
    }

    /**
     * Returns null unless both corners have GoogleLatLng delegates.
     */
    fun toLatLngBounds(): LatLngBounds? {
        val delegate1 = (corner1.delegate as? GoogleLatLng)?.toGoogleMapsLatLng()
        val delegate2 = (corner2.delegate as? GoogleLatLng)?.toGoogleMapsLatLng()

        return if (delegate1 != null && delegate2 != null) {
            LatLngBounds(delegate1, delegate2)
        } else {
            null
        }
    }
}
