/*
 * Builds camera updates through the map wrapper that MapProvider currently holds. Each method
 * returns null when there is no wrapper or it has no camera-update factory, so callers must handle
 * null.
 */
package app.map4

import app.map3.MapProvider
import com.fenveria.mapwrapper.api.model.LatLng
import map.overlay.LatLngBoundsWrapper

object CameraUpdateFactory2 {


    @JvmStatic
    fun newLatLng(point: LatLng): CameraUpdateWrapper? {

        return MapProvider.mapWrapper?.cameraUpdateFactory?.newLatLng(point)

    }

    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBoundsWrapper, padding: Int): CameraUpdateWrapper? {
        return MapProvider.mapWrapper?.cameraUpdateFactory?.newLatLngBounds(bounds, padding)
    }

    @JvmStatic
    fun newLatLngZoom(point: LatLng, zoom: Float): CameraUpdateWrapper? {
        return MapProvider.mapWrapper?.cameraUpdateFactory?.newLatLngZoom(point, zoom)
    }

    @JvmStatic
    fun zoomOut(): CameraUpdateWrapper? {
        return MapProvider.mapWrapper?.cameraUpdateFactory?.zoomOut()
    }


}
