package mapbuilder

import com.fenveria.mapwrapper.api.model.LatLng as MapLatLng
import map.api.MarkerOptionsApi
import map.overlay.BitmapDescriptorWrapper

/**
 * Marker options of the map that shows nothing: setters drop their argument and return this.
 */
class MarkerOptionsBuilder : MarkerOptionsApi {
    override fun setPosition(position: MapLatLng) = this
    override fun setIcon(icon: BitmapDescriptorWrapper) = this
}
