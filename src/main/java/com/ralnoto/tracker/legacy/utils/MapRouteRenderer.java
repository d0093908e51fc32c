/*
 * Draws a recorded track onto a map wrapper. It clears the map, then adds an optional fencing
 * circle, split markers, and start and end markers, positions the camera, and draws one polyline
 * per run of equal segment ids. Each marker icon load stores the icon's larger side in the static
 * markerSize, and the camera fit later uses that value as screen padding, so icons are loaded
 * before the camera moves. Bounds fitting retries after layout, or through a posted runnable, when
 * the map throws IllegalStateException. Two helpers map a MapProvider to and from its display
 * string.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.content.ContextCompat;

import app.core.ColorIds;
import app.core.DrawableIds;
import app.core.ResourceIds;
import app.core.TrackerApplication;
import app.kotlin.UnitValue;
import app.map.MapProvider;
import app.map4.CameraUpdateFactory2;
import app.map4.CameraUpdateWrapper;
import app.map4.ChallengeBoundsListener;

import com.fenveria.mapwrapper.api.model.LatLng;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.model.beans.Bounds;
import com.ralnoto.tracker.legacy.model.beans.Max;
import com.ralnoto.tracker.legacy.model.beans.Min;
import com.ralnoto.tracker.legacy.model.beans.Split;
import com.ralnoto.tracker.legacy.model.db.Trackpoints;

import java.util.ArrayList;
import java.util.List;

import map.overlay.BitmapDescriptorFactoryWrapper;
import map.overlay.BitmapDescriptorWrapper;
import map.overlay.CircleOptionsBuilder;
import map.overlay.LatLngBoundsWrapper;
import map.overlay.MarkerOptions;
import map.overlay.MarkerWrapper;
import map.overlay.PolylineOptionsBuilder;

public abstract class MapRouteRenderer {
  /**
   * Zoom level used when no bounds are given and the camera centers on the last trackpoint.
   */
  private static int DEFAULT_ZOOM = 15;
  /**
   * Padding in pixels for bounds fitting. Every loadMarkerIcon call overwrites it with the larger
   * intrinsic side of the loaded drawable, so it holds the size of the last icon that resolved.
   */
  private static int markerSize = 42;

  public static void drawTrack(final View mapView, final ChallengeBoundsListener googleMap,
      final List<Trackpoints> trackpoints, final Bounds bounds) {
    // Same as drawRoute with no splits and no fencing circle, with the camera fitted instead of
    // keeping its zoom.
    MapRouteRenderer.drawRoute(mapView, googleMap, null, trackpoints, bounds, 0F, false);
  }

  public static void drawRoute(final View mapView, final ChallengeBoundsListener googleMap,
      final List<Split> splits, final List<Trackpoints> trackpoints, final Bounds bounds,
      float fencingRadius, boolean keepZoom) {

    // A null map draws nothing. trackpoints must not be null, since isEmpty is called on it below.
    if (googleMap == null) {
      return;
    }
    googleMap.clear();

    LatLng startPoint = null;
    if (!trackpoints.isEmpty()) {
      startPoint = TrackpointUtils.toLatLng(trackpoints.get(0));
    }

    LatLng endPoint = null;
    // The end point exists only with two or more trackpoints, so a single point gets a start
    // marker and no end marker.
    if (trackpoints.size() > 1) {
      endPoint = TrackpointUtils.toLatLng(trackpoints.get(trackpoints.size() - 1));
    }

    // The fence is centred on the end point, or on the start point when there is only one
    // trackpoint.
    LatLng fencingCenterPoint = endPoint;
    if (endPoint == null) {
      fencingCenterPoint = startPoint;
    }

    if (fencingRadius > 0 && fencingCenterPoint != null) {
      int circleColor = ContextCompat.getColor(mapView.getContext(), ColorIds.fencing_area);
      googleMap.addCircle(new CircleOptionsBuilder().setCenter(fencingCenterPoint)
          .setRadius(fencingRadius)
          .setStrokeWidth(0F)
          .setFillColor(circleColor));
    }

    //splits
    if (splits != null && !splits.isEmpty()) {
      for (int i = 0; i < splits.size(); i++) {
        Split split = splits.get(i);
        // Splits without a location are skipped but still use up an index, so titles can have
        // gaps. With three splits where the second has no location, the markers are titled 0 and
        // 2.
        if (!split.hasLocation()) {
          continue;
        }
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.setPosition(new LatLng(split.getLat(), split.getLng()));
        MarkerWrapper googleMarker = googleMap.addMarker(markerOptions);
        // addMarker can return null, and then that split gets neither icon nor title.
        if (googleMarker != null) {
          googleMarker.setIcon(loadMarkerIcon(mapView.getContext(), DrawableIds.split_marker));
          final String zIndex = String.valueOf(i);
          googleMarker.setTitle(zIndex);
        }
      }
    }

    CameraUpdateWrapper startPointCameraPosition = null;

    //start marker
    BitmapDescriptorWrapper startMarkerIcon =
        loadMarkerIcon(mapView.getContext(), DrawableIds.start_marker);
    if (startPoint != null && startMarkerIcon != null) {
      MarkerOptions markerOptions = new MarkerOptions();
      markerOptions.setIcon(startMarkerIcon);
      markerOptions.setPosition(startPoint);
      googleMap.addMarker(markerOptions);
    }

    //end marker
    BitmapDescriptorWrapper endMarkerIcon =
        loadMarkerIcon(mapView.getContext(), DrawableIds.end_marker);
    // The end icon is loaded whether or not an end point exists. When its drawable resolves,
    // markerSize therefore comes from the end marker by the time the camera is fitted below.
    if (endPoint != null && endMarkerIcon != null) {
      MarkerOptions markerOptions = new MarkerOptions();
      markerOptions.setIcon(endMarkerIcon);
      markerOptions.setPosition(endPoint);
      googleMap.addMarker(markerOptions);
    }

    List<LatLng> polylinePoints = new ArrayList<>();

    if (!trackpoints.isEmpty()) {

      // Without keepZoom the camera fits the bounds, or centers on the last trackpoint at
      // DEFAULT_ZOOM when bounds are null. With keepZoom it centers on the last trackpoint at the
      // current zoom, or with no zoom given when no camera position is available.
      if (!keepZoom) {
        if (bounds != null) {
          fitCameraToBoundsSafely(mapView, googleMap, bounds, trackpoints);
        } else {
          startPointCameraPosition =
              CameraUpdateFactory2.newLatLngZoom(
                  TrackpointUtils.toLatLng(trackpoints.get(trackpoints.size() - 1)), DEFAULT_ZOOM);
          googleMap.moveCamera(startPointCameraPosition);
        }
      } else {
        if (googleMap.getCameraPosition() != null) {
          startPointCameraPosition = CameraUpdateFactory2.newLatLngZoom(TrackpointUtils.toLatLng(trackpoints.get(trackpoints.size() - 1)), googleMap.getCameraPosition().getZoom());
        } else {
          startPointCameraPosition = CameraUpdateFactory2.newLatLng(TrackpointUtils.toLatLng(trackpoints.get(trackpoints.size() - 1)));
        }
        googleMap.moveCamera(startPointCameraPosition);
      }

      // Consecutive trackpoints with the same segment id form one polyline, and each change of id
      // flushes the collected points and starts fresh options. For segments 0,0,1,1,0 this draws
      // three lines of 2, 2 and 1 points.
      Integer currentSegID = trackpoints.get(0).getSeg();
      PolylineOptionsBuilder currentPolylineOptions = createPolylineOptions(mapView.getContext());

      for (Trackpoints trackpoint : trackpoints) {
        int seg = trackpoint.getSeg();
        if (currentSegID != seg) {
          currentPolylineOptions.setPoints(polylinePoints);
          googleMap.addPolyline(currentPolylineOptions);
          polylinePoints.clear();

          // create new polyline
          currentSegID = trackpoint.getSeg();
          currentPolylineOptions = createPolylineOptions(mapView.getContext());
        }
        polylinePoints.add(TrackpointUtils.toLatLng(trackpoint));
      }

      // The loop flushes only on an id change, so the last run of points is drawn here.
      if (NumberUtils.ZERO_INTEGER.equals(currentSegID) ||
          !CommonUtils.isNullOrEmptyCollection(polylinePoints)) {
        currentPolylineOptions.setPoints(polylinePoints);
        googleMap.addPolyline(currentPolylineOptions);
      }
    }
  }

  /**
   * Renders a drawable into a bitmap and wraps it as a marker icon
   *
   * @param drawable object to render
   * @return marker icon built from the rendered bitmap
   */
  private static BitmapDescriptorWrapper toMarkerIcon(Drawable drawable) {
    // The bitmap takes the drawable's intrinsic size, which must be positive for
    // Bitmap.createBitmap to succeed. The drawable's bounds are set to that size so it fills the
    // bitmap.
    Canvas canvas = new Canvas();
    Bitmap bitmap =
        Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
            Bitmap.Config.ARGB_8888);
    canvas.setBitmap(bitmap);
    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    drawable.draw(canvas);
    return BitmapDescriptorFactoryWrapper.fromBitmap(bitmap);
  }

  private static LatLngBoundsWrapper buildLatLngBounds(Bounds bounds, List<Trackpoints> trackpoints) {
    LatLngBoundsWrapper latLngBounds;
    // The max and min corners of the bounds are used first. A NullPointerException while reading
    // them, such as from a missing corner, falls back to a box around every trackpoint.
    try {
      final LatLngBoundsWrapper.LatLngBoundsBuilder latLngBoundsBuilder =
          new LatLngBoundsWrapper.LatLngBoundsBuilder();
      Max max = bounds.getMax();
      Min min = bounds.getMin();
      latLngBoundsBuilder.include(new LatLng(max.getLat(), max.getLng()));
      latLngBoundsBuilder.include(new LatLng(min.getLat(), min.getLng()));
      latLngBounds = latLngBoundsBuilder.build();
    } catch (NullPointerException ignored) {
      final LatLngBoundsWrapper.LatLngBoundsBuilder latLngBoundsBuilder =
          new LatLngBoundsWrapper.LatLngBoundsBuilder();
      for (Trackpoints trackpoint : trackpoints) {
        latLngBoundsBuilder.include(TrackpointUtils.toLatLng(trackpoint));
      }
      latLngBounds = latLngBoundsBuilder.build();
    }
    return latLngBounds;
  }

  private static BitmapDescriptorWrapper loadMarkerIcon(Context context, int markerId) {
    // A drawable id that does not resolve yields null and leaves markerSize unchanged. The start
    // or end marker is then not added.
    final Drawable markerDrawable = ContextCompat.getDrawable(context, markerId);
    if (markerDrawable == null) {
      return null;
    }
    BitmapDescriptorWrapper markerIcon = toMarkerIcon(markerDrawable);
    markerSize = Math.max(markerDrawable.getIntrinsicWidth(), markerDrawable.getIntrinsicHeight());
    return markerIcon;
  }

  public static String getProviderName(final MapProvider mapProvider) {
    // Only GOOGLE_MAPS has a display name, and every other provider maps to the empty string.
    switch (mapProvider) {
      case GOOGLE_MAPS:
        return TrackerApplication.getInstance2().getString(ResourceIds.map_provider_google_maps);
    }
    return "";
  }

  public static MapProvider parseProvider(final String mapProviderKey) {
    // Inverse of getProviderName: the key must equal the same string resource, and anything else,
    // including null, maps to STUB.
    if (TextUtils.equals(mapProviderKey,
        TrackerApplication.getInstance2().getString(ResourceIds.map_provider_google_maps))) {
      return MapProvider.GOOGLE_MAPS;
    }
    return MapProvider.STUB;
  }

  private static PolylineOptionsBuilder createPolylineOptions(Context context) {
    // A new builder is made for each segment so each polyline gets its own points. The width is 4
    // and the color follows the branding task color.
    return new PolylineOptionsBuilder()
        .setWidth(4.0f)
        .setColor(BrandingHelper.getTaskColor(context));
  }

  private static void fitCameraToBounds(final View mapView, final ChallengeBoundsListener googleMap,
      final Bounds bounds, final List<Trackpoints> trackpoints) {
    final LatLngBoundsWrapper latLngBounds = buildLatLngBounds(bounds, trackpoints);
    // markerSize pads the bounds on screen. A null update means no fit is made and the camera
    // stays where it is.
    CameraUpdateWrapper cameraUpdate =
        CameraUpdateFactory2.newLatLngBounds(latLngBounds, markerSize);
    if (cameraUpdate == null) {
      return;
    }
    googleMap.moveCamera(cameraUpdate);

    // the bounds may not fit in the view with the marker padding; zoom out once in that case
    if (googleMap.getProjection() != null) {
      // Screen y grows downward. With a 1080×1920 view and markerSize 42 the limits are 1038 and
      // 1878, and the camera zooms out one step if SW.x < 42, SW.y > 1878, NE.x > 1038 or NE.y <
      // 42.
      int viewWidth = mapView.getWidth() - markerSize;
      int viewHeight = mapView.getHeight() - markerSize;
      // The corners are projected after the first move, so the check measures the camera that was
      // just set.
      Point pointSW = googleMap.getProjection().toScreenLocation(latLngBounds.getSouthwest());
      Point pointNE = googleMap.getProjection().toScreenLocation(latLngBounds.getNortheast());
      if (pointSW != null && pointNE != null && (
          pointSW.x < markerSize || pointSW.y > viewHeight || pointNE.x > viewWidth
              || pointNE.y < markerSize)) {
        CameraUpdateWrapper updateZoomOut = CameraUpdateFactory2.zoomOut();
        if (updateZoomOut != null) {
          googleMap.moveCamera(updateZoomOut);
        }
      }
    }
  }

  /**
   * Both this and fitBoundsDeferred just run fitCameraToBounds and always return null. They are
   * called only as mapView.post targets below.
   */
  private static UnitValue fitBoundsInLayout(final View mapView,
      final ChallengeBoundsListener googleMap, final Bounds bounds,
      final List<Trackpoints> trackpoints) {
    fitCameraToBounds(mapView, googleMap, bounds, trackpoints);
    return null;
  }

  private static UnitValue fitBoundsDeferred(final View mapView,
      final ChallengeBoundsListener googleMap, final Bounds bounds,
      final List<Trackpoints> trackpoints) {
    fitCameraToBounds(mapView, googleMap, bounds, trackpoints);
    return null;
  }

  private static void fitCameraToBoundsSafely(final View mapView,
      final ChallengeBoundsListener googleMap, final Bounds bounds,
      final List<Trackpoints> trackpoints) {
    try {
      fitCameraToBounds(mapView, googleMap, bounds, trackpoints);
    } catch (IllegalStateException ise) {
      // map or layout dimension may not be available at this moment - wait for the layout to redraw
      if (mapView.getViewTreeObserver().isAlive()) {
        mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            // Removing the listener before retrying makes it run once. A second
            // IllegalStateException falls back to posting the fit to the view's message queue.
            mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            try {
              fitCameraToBounds(mapView, googleMap, bounds, trackpoints);
            } catch (IllegalStateException e) {
              mapView.post(() -> fitBoundsInLayout(mapView, googleMap, bounds, trackpoints));
            }
          }
        });
      } else {
        // A ViewTreeObserver that is no longer alive cannot take listeners, so the fit is posted
        // to run later instead.
        mapView.post(() -> fitBoundsDeferred(mapView, googleMap, bounds, trackpoints));
      }
    }
  }
}
