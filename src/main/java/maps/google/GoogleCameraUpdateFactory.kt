/*
 * Builds camera updates from the shared map model types. Each method converts its inputs to Google
 * Maps types, calls Google's CameraUpdateFactory, and wraps the result in a GoogleCameraUpdate
 * inside a CameraUpdateWrapper. Inputs whose delegate is not a Google type produce null rather
 * than an exception.
 */
package maps.google

import app.maps.google.GoogleLatLngBounds
import app.map4.CameraUpdateWrapper
import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.implementation.google.model.GoogleLatLng
import com.google.android.gms.maps.CameraUpdateFactory
import map.overlay.LatLngBoundsWrapper
import ui.base.CameraUpdateFactory2

class GoogleCameraUpdateFactory : CameraUpdateFactory2 {
    override fun newLatLng(latLng: LatLng): CameraUpdateWrapper? {
        // A LatLng backed by any delegate other than GoogleLatLng makes this return null, so
        // callers must handle a missing update.
        val googleLatLng = (latLng.delegate as? GoogleLatLng)?.toGoogleMapsLatLng() ?: return null
        return CameraUpdateWrapper(GoogleCameraUpdate(CameraUpdateFactory.newLatLng(googleLatLng)))
    }

    override fun newLatLngZoom(
        latLng: LatLng,
        zoom: Float,
    ): CameraUpdateWrapper? {
        val googleLatLng = (latLng.delegate as? GoogleLatLng)?.toGoogleMapsLatLng() ?: return null
        return CameraUpdateWrapper(GoogleCameraUpdate(CameraUpdateFactory.newLatLngZoom(googleLatLng, zoom)))
    }

    override fun newLatLngBounds(
        bounds: LatLngBoundsWrapper,
        padding: Int,
    ): CameraUpdateWrapper? {
        // Bounds are converted only when they wrap GoogleLatLngBounds, and padding is passed to
        // the Google factory unchanged.
        val latLngBounds = (bounds.bounds as? GoogleLatLngBounds)?.toLatLngBounds() ?: return null
        return CameraUpdateWrapper(GoogleCameraUpdate(CameraUpdateFactory.newLatLngBounds(latLngBounds, padding)))
    }

    /**
     * Needs no conversion, so unlike the other builders it never returns null.
     */
    override fun zoomOut(): CameraUpdateWrapper {
        return CameraUpdateWrapper(GoogleCameraUpdate(CameraUpdateFactory.zoomOut()))
    }
}
