package map.overlay

import app.map3.MapProvider
import com.fenveria.mapwrapper.api.model.LatLng
import map.api.MarkerOptionsApi

/**
 * Options for a marker, made by the current map provider. Without a provider every setter does
 * nothing and api is null.
 */
class MarkerOptions {
    val api: MarkerOptionsApi? = MapProvider.mapWrapper?.markerOptions

    fun setPosition(position: LatLng) = apply {
        api?.setPosition(position)
    }

    /** A null icon keeps the provider's default marker. */
    fun setIcon(icon: BitmapDescriptorWrapper?) = apply {
        icon?.let { api?.setIcon(it) }
    }
}
