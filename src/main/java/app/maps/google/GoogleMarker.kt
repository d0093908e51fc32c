/*
 * Adapts a Google Maps Marker to MapMarker, with snippet reading and writing through to the marker
 * and remove delegating to it.
 */
package app.maps.google

import com.fenveria.mapwrapper.api.model.LatLng
import com.google.android.gms.maps.model.Marker
import map.api.MapMarker
import map.overlay.BitmapDescriptorWrapper

class GoogleMarker(private val marker: Marker) : MapMarker {

    override var snippet: String?
        get() = marker.snippet
        set(snippet) {
            marker.snippet = snippet
        }

    /**
     * Copied once at construction, so it does not follow later moves of the marker.
     */
    override val position: LatLng = LatLng(marker.position.latitude, marker.position.longitude)

    override fun setIcon(iconDescriptor: BitmapDescriptorWrapper) {
        // A wrapper not holding a BitmapIcon passes null to the marker.
        marker.setIcon((iconDescriptor.descriptor as? BitmapIcon)?.descriptor)
    }

    override fun remove() {
        marker.remove()
    }
}
