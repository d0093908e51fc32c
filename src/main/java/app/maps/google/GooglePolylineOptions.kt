/*
 * Builds a Google Maps PolylineOptions through chained MapPolylineOptions setters, writing each
 * value into the public options and keeping points, width and color in private fields.
 */
package app.maps.google

import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.implementation.google.model.GoogleLatLng
import com.google.android.gms.maps.model.PolylineOptions
import map.api.MapPolylineOptions

class GooglePolylineOptions : MapPolylineOptions {

    /**
     * Drops points whose delegate isn't a GoogleLatLng, so the native line can hold fewer points
     * than given.
     */
    private fun toNativePoints(iterable: Iterable<LatLng>): Iterable<com.google.android.gms.maps.model.LatLng> {
        return iterable.mapNotNull { (it.delegate as? GoogleLatLng)?.toGoogleMapsLatLng() }
    }
    private var points: Iterable<LatLng>? = null
    private var width: Float = 0f
    private var color: Int = 0

    val options = PolylineOptions()


    /**
     * addAll appends, so two setPoints calls leave both sets in options while points keeps only
     * the last.
     */
    override fun setPoints(points: Iterable<LatLng>): GooglePolylineOptions {
        options.addAll(toNativePoints(points))
        this.points = points
        return this
    }

    override fun setColor(color: Int): GooglePolylineOptions {
        options.color(color)
        this.color = color
        return this
    }

    /**
     * Geodesic goes only to options; no private field keeps it.
     */
    override fun setGeodesic(geodesic: Boolean): GooglePolylineOptions {
        options.geodesic(geodesic)
        return this
    }

    override fun setWidth(width: Float): GooglePolylineOptions {
        options.width(width)
        this.width = width
        return this
    }
}
