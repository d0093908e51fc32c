/*
 * Wraps a map marker. position is read once at construction and is null when the marker position
 * or either coordinate is missing; title maps to the snippet.
 */
package map.overlay

import com.fenveria.mapwrapper.api.model.LatLng
import map.api.MapMarker

class MarkerWrapper internal constructor(
    private val marker: MapMarker,
) {
    val position: LatLng? =
        with(marker.position) {
            if (this == null || latitude == null || longitude == null) null else this
        }

    fun getTitle() = marker.snippet

    fun remove() = marker.remove()

    fun setIcon(iconDescriptor: BitmapDescriptorWrapper) = marker.setIcon(iconDescriptor)

    fun setTitle(title: String?) { marker.snippet = title }
}
