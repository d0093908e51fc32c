package app.map4;

import android.view.View;

import com.fenveria.mapwrapper.api.model.LatLng;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import map.overlay.CameraPosition2;
import map.overlay.CircleOptionsBuilder;
import map.overlay.CircleWrapper;
import map.overlay.MarkerOptions;
import map.overlay.MarkerWrapper;
import map.overlay.PolylineOptionsBuilder;
import map.overlay.PolylineWrapper;

/**
 * A map, independent of the provider behind it (Google Maps or the stub that shows nothing).
 * Getters may return null when the provider has nothing to offer.
 */
public interface ChallengeBoundsListener {

    UiSettingsWrapper getUiSettings();

    /** Jumps to the update without animation. */
    void moveCamera(CameraUpdateWrapper update);

    void animateCamera(CameraUpdateWrapper update);

    /** Animates over durationMs; the callback, if any, hears of the end or the cancel. */
    void animateCameraWithCallback(CameraUpdateWrapper update, int durationMs, AnimationCallback callback);

    int getMapType();

    void setMapType(int mapType);

    int[] getSupportedMapTypes();

    boolean isMyLocationEnabled();

    void setMyLocationEnabled(boolean enabled);

    void setOnMapClickListener(Function1<LatLng, Unit> listener);

    /** The listener returns true when it consumed the click. */
    void setOnMarkerClickListener(Function1<MarkerWrapper, Boolean> listener);

    void setOnInfoWindowClickListener(Function1<MarkerWrapper, Unit> listener);

    void setOnMapLoadedListener(Function0<Unit> callback);

    void setInfoWindowAdapter(InfoWindowAdapter adapter);

    /**
     * Markers are built from {@link MarkerOptions} handed to addMarker, so a factory set here is
     * not consulted by either provider.
     */
    default void setMarkerFactory(Function1<? super LatLng, ?> factory) {
    }

    CameraPosition2 getCameraPosition();

    ProjectionWrapper getProjection();

    PolylineWrapper addPolyline(PolylineOptionsBuilder options);

    MarkerWrapper addMarker(MarkerOptions options);

    CircleWrapper addCircle(CircleOptionsBuilder options);

    /** Removes every marker, line and circle. */
    void clear();

    void releaseResources();

    /** Custom info windows; null from both methods gives the provider's default window. */
    interface InfoWindowAdapter {
        View getInfoWindow(MarkerWrapper marker);

        View getInfoContents(MarkerWrapper marker);
    }

    /** End of a camera animation. */
    interface AnimationCallback {
        void onFinish();

        void onCancel();
    }
}
