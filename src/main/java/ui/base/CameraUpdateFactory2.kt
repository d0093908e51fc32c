package ui.base

import app.map4.CameraUpdateWrapper
import com.fenveria.mapwrapper.api.model.LatLng
import map.overlay.LatLngBoundsWrapper

/**
 * Builds camera updates for one map provider. Null means the input was not made by that provider.
 */
interface CameraUpdateFactory2 {
    fun newLatLng(latLng: LatLng): CameraUpdateWrapper?

    fun newLatLngZoom(latLng: LatLng, zoom: Float): CameraUpdateWrapper?

    /** padding in pixels around the bounds. */
    fun newLatLngBounds(bounds: LatLngBoundsWrapper, padding: Int): CameraUpdateWrapper?

    fun zoomOut(): CameraUpdateWrapper?
}
