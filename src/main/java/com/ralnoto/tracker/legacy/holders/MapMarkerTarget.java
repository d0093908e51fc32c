/*
 * Places one map marker for an item and swaps its icon when a remote image arrives. loadIcon runs
 * first: it adds a marker at the position with a 110 by 110 bitmap from createSizedBitmap, titles
 * it with the id, then asks Picasso to load, transform, resize and crop the icon into this object.
 * When the bitmap arrives, onBitmapLoaded removes that marker and adds a new one with the loaded
 * image. The map is fetched from MapHost on each call, so when no map is available either step
 * stops early.
 */
package com.ralnoto.tracker.legacy.holders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.core.TrackerApplication;
import app.map4.ChallengeBoundsListener;

import com.fenveria.mapwrapper.api.model.LatLng;
import com.ralnoto.tracker.legacy.utils.IconTransformation;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import map.overlay.BitmapDescriptorFactoryWrapper;
import map.overlay.MarkerOptions;
import map.overlay.MarkerWrapper;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class MapMarkerTarget implements Target {
    
    private Context context;
    private final int id;
    private MapHost host;
    /**
     * Replaced rather than updated each time a bitmap loads; getMarker returns the current one,
     * which is null before loadIcon or when the map returns none.
     */
    private MarkerWrapper marker;
    private final com.fenveria.mapwrapper.api.model.LatLng position;
    private String iconUrl;

    public MapMarkerTarget(Context context, int id, LatLng position, String iconUrl, MapHost host) {
        this.context = context;
        this.host = host;
        this.id = id;
        this.position = position;
        this.iconUrl = iconUrl;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // check if map is available
        if (host.getMap() == null || TextUtils.isEmpty(iconUrl)) {
            return;
        }

        // remove previous marker
        if (marker != null) {
            // Without this removal, each loaded bitmap would leave the previous marker on the map
            // under the new one.
            marker.remove();
        }

        // apply new marker
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.setPosition(position);
        markerOptions.setIcon(BitmapDescriptorFactoryWrapper.fromBitmap(bitmap));
        marker = host.getMap().addMarker(markerOptions);
        // The id is stored in string form as the marker title, so id 42 becomes "42".
        if (null != marker) marker.setTitle(String.valueOf(id));
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable drawable) {
        // A failed load is only logged; the marker added by loadIcon stays with its first bitmap.
        Logger2.logException(e);
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
    }

    public MarkerWrapper getMarker() {
        return marker;
    }

    public void loadIcon() {
        // check if map is available
        if (host.getMap() == null) {
            return;
        }

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.setPosition(position);
        markerOptions.setIcon(BitmapDescriptorFactoryWrapper.fromBitmap(ViewUtils.createSizedBitmap(context, 110, 110)));
        marker = host.getMap().addMarker(markerOptions);
        if (null != marker) marker.setTitle(String.valueOf(id));

        if (!TextUtils.isEmpty(iconUrl)) {
            // The target is this object, so Picasso calls back into onBitmapLoaded or
            // onBitmapFailed; Picasso holds targets weakly, so the caller must keep this object
            // referenced until the load ends. The 110 resize matches the size of the first bitmap.
            TrackerApplication.getInstance().getPicasso().load(iconUrl)
                    .transform(new IconTransformation())
                    .resize(110, 110)
                    .centerCrop()
                    .into(this);
        }
    }

    public interface MapHost {
        ChallengeBoundsListener getMap();
    }
}
