package app.maps.google

import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.implementation.google.model.GoogleLatLng
import com.google.android.gms.maps.model.MarkerOptions
import map.api.MarkerOptionsApi
import map.overlay.BitmapDescriptorWrapper

class MarkerOptionsImpl : MarkerOptionsApi {
    /** Handed to GoogleMap.addMarker. */
    val markerOptions = MarkerOptions()

    /**
     * A LatLng without a Google delegate is ignored.
     */
    override fun setPosition(position: LatLng): MarkerOptionsImpl {
        (position.delegate as? GoogleLatLng)
            ?.toGoogleMapsLatLng()
            ?.let { markerOptions.position(it) }
        return this
    }

    /**
     * An icon not made by BitmapIconConverter is ignored.
     */
    override fun setIcon(icon: BitmapDescriptorWrapper): MarkerOptionsImpl {
        (icon.descriptor as? BitmapIcon)?.let { markerOptions.icon(it.descriptor) }
        return this
    }
}
