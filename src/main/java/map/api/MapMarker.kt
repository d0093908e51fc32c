package map.api

import com.fenveria.mapwrapper.api.model.LatLng
import map.overlay.BitmapDescriptorWrapper

/**
 * A marker shown on a provider's map. The snippet is the text of its info window.
 */
interface MapMarker {
    var snippet: String?
    val position: LatLng?

    fun setIcon(iconDescriptor: BitmapDescriptorWrapper)

    fun remove()
}
