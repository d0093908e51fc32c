/*
 * Implements the map interface with no map behind it: camera calls and setters do nothing, getters
 * return null, false, zero or empty arrays, and overlay adds return null. Only
 * setOnMapLoadedListener acts, so callers waiting for the map to load go ahead at once.
 */
package map

import app.map4.CameraUpdateWrapper
import app.map4.ChallengeBoundsListener
import app.map4.ChallengeBoundsListener.AnimationCallback
import app.map4.ChallengeBoundsListener.InfoWindowAdapter
import app.map4.ProjectionWrapper
import app.map4.UiSettingsWrapper
import com.fenveria.mapwrapper.api.model.LatLng
import map.overlay.CameraPosition2
import map.overlay.CircleOptionsBuilder
import map.overlay.CircleWrapper
import map.overlay.MarkerOptions
import map.overlay.MarkerWrapper
import map.overlay.PolylineOptionsBuilder
import map.overlay.PolylineWrapper

class EmptyGoogleMap : ChallengeBoundsListener {

    /**
     * The callback runs synchronously, before this method returns, on the caller's thread.
     */
    override fun setOnMapLoadedListener(callback: () -> Unit) = callback()

    override fun moveCamera(update: CameraUpdateWrapper) {}

    override fun animateCamera(update: CameraUpdateWrapper) {}

    override fun setMapType(type: Int) {}

    override fun getMapType(): Int = 0

    override fun setMyLocationEnabled(enabled: Boolean) {}

    override fun isMyLocationEnabled(): Boolean = false

    fun setOnCameraIdleListener(listener: (Any) -> Unit) {}

    override fun setOnMapClickListener(listener: (LatLng) -> Unit) {}

    fun setOnMapLongClickListener(listener: (Any) -> Unit) {}

    /**
     * Callers must handle a null camera position, projection and UI settings.
     */
    override fun getCameraPosition(): CameraPosition2? = null

    override fun getProjection(): ProjectionWrapper? = null

    /**
     * With null overlay handles, callers have nothing to update or remove later.
     */
    override fun addPolyline(options: PolylineOptionsBuilder): PolylineWrapper? = null

    override fun addMarker(options: MarkerOptions): MarkerWrapper? = null

    override fun addCircle(options: CircleOptionsBuilder): CircleWrapper? = null

    override fun setInfoWindowAdapter(adapter: InfoWindowAdapter) {}

    override fun getUiSettings(): UiSettingsWrapper? = null

    override fun clear() {}

    /** No map types: the stub map shows nothing. */
    override fun getSupportedMapTypes(): IntArray = intArrayOf()

    // Nothing is shown, so nothing can be clicked.
    override fun setOnMarkerClickListener(listener: (MarkerWrapper) -> Boolean) {}
    override fun setOnInfoWindowClickListener(listener: (MarkerWrapper) -> Unit) {}

    /**
     * The callback is never called, for any duration.
     */
    override fun animateCameraWithCallback(update: CameraUpdateWrapper, duration: Int, callback: AnimationCallback?) {}

    override fun releaseResources() {}

    /**
     * Returns a single-element array holding zero.
     */
    fun getPadding(): IntArray = intArrayOf(0)
}
