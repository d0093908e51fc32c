/*
 * Returns camera updates built with NullSettings for every request and ignores all arguments, so
 * position, zoom, bounds and padding never reach a map.
 */
package map

import app.map4.CameraUpdateWrapper
import com.fenveria.mapwrapper.api.model.LatLng
import map.overlay.LatLngBoundsWrapper
import ui.base.CameraUpdateFactory2

class CameraUpdateFactoryImpl : CameraUpdateFactory2 {
    override fun newLatLng(latLng: LatLng): CameraUpdateWrapper = CameraUpdateWrapper(NullSettings())
    override fun newLatLngZoom(latLng: LatLng, zoom: Float): CameraUpdateWrapper = CameraUpdateWrapper(NullSettings())
    override fun newLatLngBounds(bounds: LatLngBoundsWrapper, padding: Int): CameraUpdateWrapper = CameraUpdateWrapper(NullSettings())
    override fun zoomOut(): CameraUpdateWrapper = CameraUpdateWrapper(NullSettings())
}
