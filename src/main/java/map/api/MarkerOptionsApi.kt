package map.api

import com.fenveria.mapwrapper.api.model.LatLng
import map.overlay.BitmapDescriptorWrapper

/**
 * A provider's options for a marker on the map.
 */
interface MarkerOptionsApi {
    fun setPosition(position: LatLng): MarkerOptionsApi

    fun setIcon(icon: BitmapDescriptorWrapper): MarkerOptionsApi
}
