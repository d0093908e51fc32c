package map

import app.map4.CameraUpdateWrapper
import app.map4.ChallengeBoundsListener
import app.map4.ChallengeBoundsListener.AnimationCallback
import app.map4.ChallengeBoundsListener.InfoWindowAdapter
import app.map4.ProjectionWrapper
import app.map4.UiSettingsWrapper
import map.overlay.CameraPosition2
import map.overlay.CircleOptionsBuilder
import map.overlay.CircleWrapper
import map.overlay.MarkerOptions
import map.overlay.MarkerWrapper
import map.overlay.PolylineOptionsBuilder
import map.overlay.PolylineWrapper

class EmptyGoogleMap : ChallengeBoundsListener {

    /**
     * Runs the callback at once on the calling thread, because this map has nothing to load.
     */
    override fun onMapLoaded(callback: () -> Unit) = callback()

    override fun moveCamera(update: CameraUpdateWrapper) {}

    override fun moveCameraTo(update: CameraUpdateWrapper) {}

    override fun setMapType(type: Int) {}

    /**
     * Always reports type 0, whatever setMapType was given.
     */
    override fun getMapType(): Int = 0

    override fun setMyLocationEnabled(enabled: Boolean) {}

    override fun isMyLocationEnabled(): Boolean = false

    override fun setOnCameraIdleListener(listener: (Any) -> Unit) {}

    override fun setOnMapClickListener(listener: (Any) -> Unit) {}

    override fun setOnMapLongClickListener(listener: (Any) -> Unit) {}

    /**
     * These getters always return null, so callers must cope with no position, projection, overlay
     * or UI settings.
     */
    override fun getCameraPosition(): CameraPosition2? = null

    override fun getProjection(): ProjectionWrapper? = null

    override fun addPolyline(options: PolylineOptionsBuilder): PolylineWrapper? = null

    override fun addMarker(options: MarkerOptions): MarkerWrapper? = null

    override fun addCircle(options: CircleOptionsBuilder): CircleWrapper? = null

    override fun setInfoWindowAdapter(adapter: InfoWindowAdapter) {}

    override fun getUiSettings(): UiSettingsWrapper? = null

    override fun clear() {}

    override fun animateCamera(update: CameraUpdateWrapper, duration: Int, callback: AnimationCallback?) {}

    override fun recycle() {}

    /**
     * Padding is a one-element array holding 0, not one value per side.
     */
    override fun getPadding(): IntArray = intArrayOf(0)
}
