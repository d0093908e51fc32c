/*
 * Builds map bounds through the active map implementation and exposes their two corners.
 * LatLngBoundsBuilder takes its builder from MapProvider.mapWrapper when created; if that is null,
 * include does nothing, build returns null, and callers must handle a null wrapper.
 */
package map.overlay

import app.map3.MapProvider
import com.fenveria.mapwrapper.api.model.LatLng
import map.api.LatLngBoundsApi

class LatLngBoundsWrapper internal constructor(
    val bounds: LatLngBoundsApi
) {
    class LatLngBoundsBuilder {
        private val builder = MapProvider.mapWrapper?.latLngBoundsBuilder

        // Points without both coordinates are skipped
        fun include(point: LatLng): LatLngBoundsBuilder = apply {
            point.takeIf {
                it.latitude != null && it.longitude != null
            }?.apply {
                builder?.include(this)
            }
        }

        fun build(): LatLngBoundsWrapper? = builder?.build()?.let {
            LatLngBoundsWrapper(it)
        }
    }

    fun getSouthwest() = bounds.corner1
    fun getNortheast() = bounds.corner2
}
