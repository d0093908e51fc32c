package mapbuilder

import com.fenveria.mapwrapper.api.model.LatLng
import map.api.MarkerOptionsApi
import map.overlay.BitmapDescriptorWrapper

/**
 * Marker options of the map that shows nothing: setters drop their argument and return this.
 */
class MarkerOptionsBuilder : MarkerOptionsApi {
    override fun setPosition(position: LatLng) = this
    override fun setIcon(icon: BitmapDescriptorWrapper) = this
}
