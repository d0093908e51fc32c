/*
 * Adapts a Google Play services GoogleMap to the app's ChallengeBoundsListener map interface.
 * Incoming wrapper objects are unwrapped to their Google types with safe casts. Outgoing Google
 * objects, such as markers, polylines, circles, camera, projection and UI settings, are wrapped in
 * new wrapper instances on each call. Listener setters register a Google listener that converts
 * its arguments before invoking the app's lambda. Wrappers that do not hold the expected Google
 * type are ignored, or the call returns null.
 */
package maps.google

import android.view.View
import app.map4.CameraUpdateWrapper
import app.map4.ChallengeBoundsListener
import app.map4.ProjectionWrapper
import app.map4.UiSettingsWrapper
import app.maps.google.GoogleCamera
import app.maps.google.GoogleCircle
import app.maps.google.GoogleCircleOptions
import app.maps.google.GoogleMarker
import app.maps.google.GooglePolyline
import app.maps.google.GooglePolylineOptions
import app.maps.google.MarkerOptionsImpl
import com.fenveria.mapwrapper.api.model.LatLng
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import map.overlay.CameraPosition2
import map.overlay.CircleOptionsBuilder
import map.overlay.CircleWrapper
import map.overlay.MarkerOptions
import map.overlay.MarkerWrapper
import map.overlay.PolylineOptionsBuilder
import map.overlay.PolylineWrapper

/**
 * Wraps a Google Play services [GoogleMap] as a [ChallengeBoundsListener].
 */
class GoogleMapWrapper(private val googleMap: GoogleMap) : ChallengeBoundsListener {

    /**
     * Holds nothing to release, so this does nothing.
     */
    override fun releaseResources() {
    }

    /**
     * Rebuilds the app's LatLng from the Google latitude and longitude. Each call replaces the
     * previous Google click listener.
     */
    override fun setOnMapClickListener(listener: ((latLng: LatLng) -> Unit)) {
        googleMap.setOnMapClickListener {
            listener(LatLng(it.latitude, it.longitude))
        }
    }

    /**
     * Returns the raw Google map type constant, such as GoogleMap.MAP_TYPE_NORMAL, unchanged.
     */
    override fun getMapType(): Int {
        return googleMap.mapType
    }

    /**
     * Each call wraps a fresh snapshot of the current camera position.
     */
    override fun getCameraPosition(): CameraPosition2 {
        return CameraPosition2(GoogleCamera(googleMap.cameraPosition))
    }

    override fun setInfoWindowAdapter(adapter: ChallengeBoundsListener.InfoWindowAdapter) {
        googleMap.setInfoWindowAdapter(InfoWindowAdapterWrapper(adapter))
    }

    override fun isMyLocationEnabled(): Boolean {
        return googleMap.isMyLocationEnabled
    }

    /**
     * Updates that are not a GoogleCameraUpdate are dropped, and the callback is then never
     * invoked. A null callback is still passed through, because CancelableCallbackWrapper checks
     * for null.
     */
    override fun animateCameraWithCallback(update: CameraUpdateWrapper, durationMs: Int, callback: ChallengeBoundsListener.AnimationCallback?) {
        (update.cameraUpdate as? GoogleCameraUpdate)?.googleMapCameraUpdate?.let { cameraUpdate ->
            googleMap.animateCamera(cameraUpdate, durationMs, CancelableCallbackWrapper(callback))
        }
    }

    /**
     * Lists the four Google map type constants this wrapper reports as supported.
     */
    override fun getSupportedMapTypes(): IntArray {
        return intArrayOf(GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_HYBRID)
    }

    /**
     * Returns null when the options are not a MarkerOptionsImpl and also when GoogleMap.addMarker
     * returns null. The return inside run exits the method directly.
     */
    override fun addMarker(options: MarkerOptions): MarkerWrapper? {
        (options.api as? MarkerOptionsImpl)?.let { markerOptions ->
            googleMap.addMarker(markerOptions.markerOptions)?.run {
                return MarkerWrapper(GoogleMarker(this))
            }
        }

        return null
    }

    override fun setOnMapLoadedListener(callback: (() -> Unit)) {
        googleMap.setOnMapLoadedCallback {
            callback()
        }
    }

    /**
     * The lambda's Boolean goes back to Google Maps, where true marks the click as consumed.
     */
    override fun setOnMarkerClickListener(listener: ((MarkerWrapper?) -> Boolean)) {
        googleMap.setOnMarkerClickListener {
            listener(MarkerWrapper(GoogleMarker(it)))
        }
    }

    override fun animateCamera(update: CameraUpdateWrapper) {
        (update.cameraUpdate as? GoogleCameraUpdate)?.googleMapCameraUpdate?.let { cameraUpdate ->
            googleMap.animateCamera(cameraUpdate)
        }
    }

    /**
     * Produces null when the builder's options are not GooglePolylineOptions or hold no options.
     */
    override fun addPolyline(options: PolylineOptionsBuilder): PolylineWrapper? {
        val polylineOptions = options.getOptions() as? GooglePolylineOptions
        return polylineOptions?.options?.let { googlePolylineOptions ->
            PolylineWrapper(GooglePolyline(googleMap.addPolyline(googlePolylineOptions)))
        }
    }

    override fun clear() {
        googleMap.clear()
    }

    override fun setMyLocationEnabled(enabled: Boolean) {
        googleMap.isMyLocationEnabled = enabled
    }

    /**
     * Applies the update instantly, unlike animateCamera. Updates that are not Google updates are
     * ignored.
     */
    override fun moveCamera(update: CameraUpdateWrapper) {
        (update.cameraUpdate as? GoogleCameraUpdate)?.let { googleCameraUpdate ->
            googleCameraUpdate.googleMapCameraUpdate?.let {
                googleMap.moveCamera(it)
            }
        }
    }

    /**
     * The value is passed to GoogleMap without a check, so it should be one of the constants from
     * getSupportedMapTypes.
     */
    override fun setMapType(mapType: Int) {
        googleMap.mapType = mapType
    }

    /**
     * The inner return exits addCircle directly with the wrapper. The result is null when the
     * options are not GoogleCircleOptions or hold none.
     */
    override fun addCircle(options: CircleOptionsBuilder): CircleWrapper? {
        return (options.getOptions() as? GoogleCircleOptions)?.options?.let { googleCircleOptions ->
            return CircleWrapper(GoogleCircle(googleMap.addCircle(googleCircleOptions)))
        }
    }

    override fun setOnInfoWindowClickListener(listener: ((markerWrapper: MarkerWrapper?) -> Unit)) {
        googleMap.setOnInfoWindowClickListener {
            listener(MarkerWrapper(GoogleMarker(it)))
        }
    }

    override fun getProjection(): ProjectionWrapper {
        return ProjectionWrapper(GoogleProjection(googleMap.projection))
    }

    override fun getUiSettings(): UiSettingsWrapper {
        return UiSettingsWrapper(GoogleUiSettings(googleMap.uiSettings))
    }

    /**
     * Forwards Google's animation outcome to the app callback. A null callback turns both methods
     * into no-ops.
     */
    class CancelableCallbackWrapper(private val callback: ChallengeBoundsListener.AnimationCallback?) : GoogleMap.CancelableCallback {
        override fun onCancel() {
            callback?.onCancel()
        }

        override fun onFinish() {
            callback?.onFinish()
        }
    }

    /**
     * Wraps each Google marker in a MarkerWrapper before asking the app adapter. If getInfoWindow
     * returns null, Google falls back to getInfoContents.
     */
    class InfoWindowAdapterWrapper(private val adapter: ChallengeBoundsListener.InfoWindowAdapter) : com.google.android.gms.maps.GoogleMap.InfoWindowAdapter {
        override fun getInfoWindow(marker: Marker): View? {
            return adapter.getInfoWindow(MarkerWrapper(GoogleMarker(marker)))
        }

        override fun getInfoContents(marker: Marker): View? {
            return adapter.getInfoContents(MarkerWrapper(GoogleMarker(marker)))
        }
    }
}
