/*
 * Bounds with both corners fixed at (0.0, 0.0). The builder ignores included points, and build
 * returns a fresh holder.
 */
package mapbuilder

import com.fenveria.mapwrapper.api.model.LatLng
import map.api.LatLngBoundsApi

class BoundsHolder : LatLngBoundsApi {
    class Builder : LatLngBoundsApi.MapLatLngBoundsBuilder {
        override fun build(): BoundsHolder = BoundsHolder()
        override fun include(point: LatLng): Builder = this
    }

    override val corner1: LatLng = LatLng(0.0, 0.0)
    override val corner2: LatLng = LatLng(0.0, 0.0)
}
