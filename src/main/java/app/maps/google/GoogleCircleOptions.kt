/*
 * Builds a Google Maps CircleOptions through CircleOptionsApi setters, each writing straight into
 * options and returning this for chaining.
 */
package app.maps.google

import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.implementation.google.model.GoogleLatLng
import com.google.android.gms.maps.model.CircleOptions
import map.api.CircleOptionsApi

class GoogleCircleOptions : CircleOptionsApi {

    /**
     * Internal, so code in the same module can read the accumulated native options.
     */
    internal val options = CircleOptions()


    /**
     * Only a LatLng whose delegate is a GoogleLatLng sets the center; any other delegate leaves it
     * unchanged.
     */
    override fun setCenter(center: LatLng): GoogleCircleOptions {
        (center.delegate as? GoogleLatLng)
            ?.toGoogleMapsLatLng()
            ?.let { options.center(it) }
        return this
    }

    override fun setRadius(radius: Double): GoogleCircleOptions {
        options.radius(radius)
        return this
    }

    override fun setFillColor(color: Int): GoogleCircleOptions {
        options.fillColor(color)
        return this
    }

    override fun setStrokeWidth(width: Float): GoogleCircleOptions {
        options.strokeWidth(width)
        return this
    }
}
