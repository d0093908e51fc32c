/*
 * Shows a workout's splits on a map and keeps them current while a workout is being tracked.
 * Splits come either from the launching intent or from buildSplits, which computes them from
 * trackpoints. Those trackpoints arrive through the in-process PendingSplits hand-off or from the
 * current workout. In track mode onStart schedules a RefreshTask every 10 seconds and registers
 * with TrackService for location fixes; each tick or fix reloads splits and pushes them, the
 * trackpoints and the last accuracy to the map fragment. Otherwise the map is requested once and
 * drawn in onMapReady, and onStop undoes the track-mode timer and listener registration.
 */
package com.ralnoto.tracker.legacy.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.ResourceIdsMisc;
import app.core.TrackerApplication;
import location.LocationListener;
import app.map4.ChallengeBoundsListener;
import map.overlay.MarkerWrapper;
import app.workout.WorkoutHelper;

import com.ralnoto.tracker.legacy.common.MapTypeDialog;
import com.ralnoto.tracker.legacy.model.beans.Bounds;
import com.ralnoto.tracker.legacy.model.beans.Split;
import com.ralnoto.tracker.legacy.model.db.Trackpoints;
import com.ralnoto.tracker.legacy.track.TrackService;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.MeasureFormatter;
import com.ralnoto.tracker.legacy.utils.PermissionUtils;
import com.ralnoto.tracker.legacy.utils.SplitUtils;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.view.TouchListenerFragment;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.parceler.Parcels;

public class SplitsMapActivity extends BaseBindingActivity implements LocationListener {

    /**
     * Pattern HH:mm:ss; initViews sets its zone to UTC.
     */
    private final DateFormat timeFormat = DateUtils2.createDateFormat("HH:mm:ss");

    private Timer timer;
    /**
     * Length of one split, derived in initViews from the split type. buildSplits compares
     * multiples of it against trackpoint getDst values, which it treats as cumulative from the
     * start.
     */
    private double splitDistance;
    /**
     * Either replaced by the handed-off list or cleared and refilled in loadPendingSplits;
     * buildSplits iterates over a copy.
     */
    private List trackpoints = new ArrayList<Trackpoints>();
    /**
     * Reassigned on every reload and read by SplitInfoWindowAdapter through the index stored in a
     * marker title.
     */
    private List splits;
    private boolean trackMode = false;
    private MapTypeDialog mapController;
    /**
     * Accuracy of the latest location fix, 0 until onLocationChanged runs; it is passed to the
     * fragment with each bounds refresh.
     */
    private float accuracy = 0;

    /**
     * Null until onMapReady runs; disableMyLocation checks for that.
     */
    private ChallengeBoundsListener googleMap;
    private TouchListenerFragment mapFragment;

    /**
     * The map is requested only when PermissionUtils.requestLocation returns true; otherwise
     * onRequestPermissionsResult calls this again after the user answers.
     */
    private void enableLocationIfGranted() {
        if (PermissionUtils.requestLocation(this)) {
            requestMapAsync();
        }
    }

    /**
     * Walks the trackpoints once, summing whole seconds and per-segment speeds until cumulative
     * distance reaches the next boundary, then emits a Split whose time is interpolated inside the
     * crossing segment. Returns an empty list when there are no trackpoints or splits are off in
     * settings. At most one split is emitted per trackpoint, because the boundary moves forward by
     * one splitDistance for each split.
     */
    private ArrayList<Split> buildSplits() {
        final ArrayList<Split> result = new ArrayList<>();

        // The loop works on a fixed snapshot, so a later reload that clears and refills
        // trackpoints does not change the list being walked.
        final List<Trackpoints> trackpointList = new ArrayList<>(trackpoints);

        if (CommonUtils.isNotEmptyCollection(trackpointList) && TrackerApplication.getInstance().getSettings().isSplitsEnabled()) {

            final int len = trackpointList.size();
            double distanceLeft;
            // Seconds since the previous split, including the remainder carried over from the
            // segment that crossed it.
            long timeLeft = 0;
            int splitNum = 1;
            Trackpoints previousTrackpoint = trackpointList.get(0);
            Trackpoints currTrackpoint;
            long timeToTp;

            // distanceLeft is the absolute distance of the next boundary: splitDistance, then 2 ×
            // splitDistance, and so on.
            distanceLeft = splitDistance;
            double speedSum = 0;
            int counter = 0;

            // Starts at 1 because each step measures the segment from the previous trackpoint.
            for (int i = 1; i < len; i++) {
                currTrackpoint = trackpointList.get(i);
                if (currTrackpoint.getDst() < distanceLeft) {

                    // Integer division gives whole seconds, so fixes less than a second apart give
                    // 0 and are left out of both the time and the speed average.
                    timeToTp = (DateUtils2.parseUtcDate(currTrackpoint.getTime()).getTime() - DateUtils2.parseUtcDate(previousTrackpoint.getTime()).getTime())/1000;
                    if (timeToTp != 0){
                        counter++;
                        // Speed of one segment in distance units per second. counter counts these
                        // samples, so the split speed is their plain mean, not distance over total
                        // time.
                        speedSum += (currTrackpoint.getDst() - previousTrackpoint.getDst()) / timeToTp;
                        timeLeft += timeToTp;
                    }

                    previousTrackpoint = currTrackpoint;
                } else {

                    timeToTp = (DateUtils2.parseUtcDate(currTrackpoint.getTime()).getTime() - DateUtils2.parseUtcDate(previousTrackpoint.getTime()).getTime())/1000;
                    if (timeToTp != 0){
                        counter++;
                        speedSum += (currTrackpoint.getDst() - previousTrackpoint.getDst()) / timeToTp;
                        timeLeft += timeToTp;
                    }

                    // Share of the crossing segment that lies before the boundary. Example:
                    // boundary 1000, previous trackpoint 900 at 0 s, current 1100 at 20 s gives
                    // 100 / 200 = 0.5.
                    final double lastTrackpointRatio = (double) (distanceLeft - previousTrackpoint.getDst()) / (currTrackpoint.getDst() - previousTrackpoint.getDst());
                    final long splitTime;
                    if (currTrackpoint.getDst() > distanceLeft) {
                        // Removes the whole crossing segment and adds back only its part before
                        // the boundary. Continuing the example with 300 s accumulated before it:
                        // timeLeft is 320, so splitTime is 320 - 20 + 10 = 310.
                        splitTime = timeLeft - timeToTp + Math.round(timeToTp * lastTrackpointRatio);
                    } else {
                        // A trackpoint exactly on the boundary closes the split with all
                        // accumulated time.
                        splitTime = timeLeft;
                    }
                    distanceLeft = distanceLeft + splitDistance;
                    // Mean of the segment speeds since the last split, or 0 when no segment had a
                    // nonzero duration.
                    String speed =  MeasureFormatter.formatSpeed(UnitConverter.feetToYards(counter == 0 ? 0 : speedSum / counter));

                    final Split split = new Split.Builder()
                            .index(splitNum++)
                            .time(DateUtils2.formatHms(splitTime))
                            .speed(speed)
                            .lat(currTrackpoint.getLat())
                            .lng(currTrackpoint.getLng())
                            .build();
                    counter = 0;
                    result.add(split);
                    // Carries the rest of the crossing segment into the next split: 320 - 310 = 10
                    // s in the example.
                    timeLeft -= splitTime;
                    speedSum = 0;
                }

                previousTrackpoint = currTrackpoint;
            }
        }
        return result;
    }

    /**
     * Uses the caller's header text as title when present, otherwise the default splits-map title,
     * and enables the up arrow that onOptionsItemSelected treats as back.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar)findViewById(ResourceIds2.toolbar);
        if (getIntent() != null && getIntent().hasExtra("toolbar_header_data")) {
            toolbar.setTitle(getIntent().getStringExtra("toolbar_header_data"));
        } else {
            toolbar.setTitle(getString(ResourceIds.splits_map_title));
        }

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(DrawableIds.ic_home_as_up);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    /**
     * Turns off the my-location layer, which onMapReady may have just turned on, once there are
     * trackpoints; needs a granted fine or coarse permission and a ready map.
     */
    private void disableMyLocation() {
        if (!trackpoints.isEmpty() &&
                (
                        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED
                                ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED
                )
        ) {
            if (googleMap != null) {
                googleMap.setMyLocationEnabled(false);
            }
        }
    }

    /**
     * The fragment argument is not used; the map-type dialog exists only after onMapReady.
     */
    private void refreshOverlay(TouchListenerFragment fragment) {
        if (mapController != null) {
            mapController.show();
        }
    }

    /**
     * Stores the map, wires the fragment's touch handling, the map-type dialog and the info window
     * adapter to it, then loads splits and fits the map to them. The my-location layer enabled
     * here is switched off again by reloadSplits when trackpoints exist.
     */
    private void onMapReady(ChallengeBoundsListener googleMap) {
        this.googleMap = googleMap;

        if (ContextCompat.checkSelfPermission(SplitsMapActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                ==
                PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(SplitsMapActivity.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        ==
                        PackageManager.PERMISSION_GRANTED
        ) {
            googleMap.setMyLocationEnabled(true);
        }

        mapFragment.setListener(googleMap);

        mapController = new MapTypeDialog(this, googleMap);

        if (googleMap.getUiSettings() != null) {
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        }

        googleMap.setInfoWindowAdapter(new SplitInfoWindowAdapter(this));

        reloadSplits();
        mapFragment.refreshBoundsWithOffset(splits, trackpoints, accuracy);
    }

    private void disableLocationOnUiThread() {
        // reloadSplits may be called from any thread, so map calls are posted to the UI thread.
        runOnUiThread(this::disableMyLocation);
    }

    /**
     * A hand-off from startWithSplits takes priority and is consumed, so only the first reload
     * uses it. Later reloads clear and refill whatever list trackpoints then refers to, including
     * a handed-off one. If there is no current workout or it has no trackpoints, the exception is
     * logged and trackpoints keep their previous content.
     */
    private void loadPendingSplits() {
        if (PendingSplits.hasPending()) {
            this.trackpoints = (List) PendingSplits.take();
            PendingSplits.offer(null);
        } else {
            try {
                List trackpoints = WorkoutHelper.getCurrentTrackpoints();
                if (this.trackpoints != null) {
                    this.trackpoints.clear();
                    this.trackpoints.addAll(trackpoints);
                }
            } catch (WorkoutHelper.NoCurrentWorkoutException | WorkoutHelper.NoTrackpointsException e) {
                Logger2.logException(e);
            }
        }
    }

    /**
     * Intents from startWithSplits always carry split_data, so those splits are reused on every
     * reload. Intents from startTrackMode carry none, so splits are rebuilt from fresh trackpoints
     * each time.
     */
    private void reloadSplits() {
        loadPendingSplits();

        // re-fetch splits from the intent if it was set up
        if (getIntent() != null && getIntent().hasExtra("split_data")) {
            // noinspection unchecked
            splits = getIntent().getParcelableArrayListExtra("split_data");
        }
        // otherwise build new splits from the trackpoints
        else {
            splits = buildSplits();
        }
        disableLocationOnUiThread();
    }

    /**
     * Process-wide single slot that passes the trackpoint list from startWithSplits to the new
     * activity without putting it in the intent. take returns the held value and empties the slot.
     */
    private static enum PendingSplits {
        INSTANCE;

        private Collection pending;

        static Collection take() {
            PendingSplits res = INSTANCE;
            Collection ret = res.pending;
            res.pending = null;
            return ret;
        }

        static boolean hasPending() {
            return INSTANCE.pending != null;
        }

        static void offer(List trackpoints) {
            INSTANCE.pending = trackpoints;
        }
    }

    /**
     * key_data selects the split type used to derive splitDistance, and key_bounds is wrapped with
     * Parceler and unwrapped in applyBounds. Null or empty trackpoints are not offered, so an
     * earlier hand-off that was never consumed stays in the slot.
     */
    public static void startWithSplits(
            Context ctx, ArrayList<Split> splits, List trackpoints,
            String filterType, String headerData, Bounds bounds, boolean trackMode
    ) {
        Intent i = new Intent(ctx, SplitsMapActivity.class);
        i.putExtra("split_data", splits);
        if (bounds != null) {
            i.putExtra("key_bounds", Parcels.wrap(bounds));
        }
        if (!CommonUtils.isNullOrEmptyCollection(trackpoints)) {
            PendingSplits.offer(trackpoints);
        }
        i.putExtra("key_data", filterType);
        i.putExtra("toolbar_header_data", headerData);

        i.putExtra("SplitsMapActivity:IS_TRACK_MODE", trackMode);

        ctx.startActivity(i);
    }

    /**
     * Carries only the track-mode flag, so the activity builds its own splits, uses the default
     * title and takes the split type from settings.
     */
    public static void startTrackMode(Context ctx, boolean trackMode) {
        Intent i = new Intent(ctx, SplitsMapActivity.class);
        i.putExtra("SplitsMapActivity:IS_TRACK_MODE", trackMode);
        ctx.startActivity(i);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes are ignored until the map fragment is attached; otherwise the map is redrawn at
        // once instead of at the next timer tick.
        if (mapFragment != null && mapFragment.isAdded()) {
            accuracy = location.getAccuracy();

            reloadSplits();
            mapFragment.refreshBoundsWithOffset(splits, trackpoints, accuracy);
        }
    }

    /**
     * Runs on the Timer thread; run posts the reload and the map push together to the UI thread,
     * so both see the same splits and trackpoints.
     */
    private class RefreshTask extends TimerTask {

        private void pushSplitsToMap(TouchListenerFragment mapFragment) {
            mapFragment.refreshBoundsWithOffset(
                    splits, trackpoints, accuracy
            );
        }

        private void refreshOnUiThread() {
            CommonUtils.ifNotNull(mapFragment, mapFragment -> pushSplitsToMap((TouchListenerFragment) mapFragment));
        }

        @Override
        public void run() {
            SplitsMapActivity.this.runOnUiThread(() -> {
                reloadSplits();
                refreshOnUiThread();
            });
        }

    }

    /**
     * One inflated view is reused for every marker. A marker title holds the zero-based split
     * index as decimal text, and an empty title marks a marker without split info.
     */
    public class SplitInfoWindowAdapter implements ChallengeBoundsListener.InfoWindowAdapter {

        private final View rootView;

        public SplitInfoWindowAdapter(Context ctx) {
            rootView = LayoutInflater.from(ctx).inflate(MiscResourceIds.LAYOUT_3_KM_SPLIT_INFO, null);
        }

        @Override
        public View getInfoContents(MarkerWrapper markerWrapper) {
            // An empty title gets the hidden, cleared view; a titled marker gets null here and its
            // text is filled in getInfoWindow.
            if (TextUtils.isEmpty(markerWrapper.getTitle())) {
                rootView.setVisibility(View.GONE);
                ((TextView) rootView.findViewById(ResourceIds2.split_info_text)).setText("");

                return rootView;
            } else {
                rootView.setVisibility(View.VISIBLE);
                return null;
            }
        }

        @Override
        public View getInfoWindow(MarkerWrapper markerWrapper) {

            TextView tv = rootView.findViewById(ResourceIds2.split_info_text);

            if (TextUtils.isEmpty(markerWrapper.getTitle())) {
                tv.setText("");
            } else {
                final String titleValue = markerWrapper.getTitle();
                if (titleValue != null) {
                    // Title "2" shows the split label, 3, the time label and the time of
                    // splits.get(2). A non-numeric title makes Integer.parseInt throw
                    // NumberFormatException.
                    final int index = Integer.parseInt(titleValue);
                    tv.setText(getString(ResourceIds.split_label) + " " + String.valueOf(index + 1) + ": " + getString(ResourceIds.time_label) + " " + ((Split) splits.get(index)).getTime());
                }
            }
            return rootView;
        }
    }

    //region: Requests from Fragment

    public void requestMapAsync() {
        // Needs mapFragment, which initViews assigns; the fragment calls onMapReady through this
        // callback.
        mapFragment.setMapCallback(this::onMapReady);
    }

    public void applyBounds() {
        // The bounds were wrapped with Parceler in startWithSplits.
        Bounds bounds = (Bounds) Parcels.unwrap(getIntent().getParcelableExtra("key_bounds"));
        if (bounds != null) {
            mapFragment.setBounds(bounds);
        }
    }

    //endregion

    //region: Menu

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(ResourceIdsMisc.menu_splits_map, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == ResourceIds2.action_map_type) {
            // Shows the map-type dialog; nothing happens before the map is ready.
            CommonUtils.ifNotNull(mapFragment, fragment -> refreshOverlay((TouchListenerFragment) fragment));
        }

        // Every item, handled or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    //endregion

    //region: Overrides

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Whatever the answer, the pending flag is cleared, a denial is recorded and the
        // permission check that loads the map is run again.
        TrackerApplication.getInstance().getSettings().setPermissionRequestPending(false);
        PermissionUtils.recordLocationDenied(grantResults);
        enableLocationIfGranted();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getIntent() != null) {
            // Re-read on every start; onStop uses the same value to undo what this method set up.
            trackMode = getIntent().getBooleanExtra("SplitsMapActivity:IS_TRACK_MODE", false);
        }

        if (trackMode) {
            timer = new Timer();
            RefreshTask refreshTask = new RefreshTask();
            // The first refresh runs immediately, then every 10000 ms.
            timer.schedule(refreshTask, 0, 10000);

            TrackService.addLocationListener(this);
            enableLocationIfGranted();
        } else {
            requestMapAsync();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (trackMode) {
            TrackService.removeLocationListener(this);

            // A cancelled Timer cannot schedule again, so onStart creates a new one each time.
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected int getLayoutResId() {
        return MiscResourceIds.LAYOUT_3_KM_MAP;
    }

    @Override
    protected void initViews() {


        setupToolbar();
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        String type;
        if (getIntent() != null && getIntent().hasExtra("key_data")) {
            type = getIntent().getStringExtra("key_data");
        } else {
            type = TrackerApplication.getInstance().getSettings().getSplitType();
        }

        try {
            // The split type comes from key_data or from settings. A missing table entry falls
            // back to DEFAULT_SPLIT_DISTANCE, and so does any exception during the lookup. Without
            // imperial units a table value of 1 becomes 1000.
            splitDistance = CommonUtils.valueOrDefault(
                    (Double) SplitUtils.getSplitMilesByKey().get(type), SplitUtils.DEFAULT_SPLIT_DISTANCE
            );
        } catch (Exception e) {
            Logger2.logException(e);
            splitDistance = SplitUtils.DEFAULT_SPLIT_DISTANCE;
        }

        if (TrackerApplication.getInstance().getSettings().isImperialUnits()) {
            // Multiplies by 1.60934 before scaling. Example: 5
            // gives 8.0467, then 8046.7.
            splitDistance = splitDistance * 1.60934;
        }
        splitDistance *= 1000;

        // Must be assigned before applyBounds and requestMapAsync, which both use it.
        mapFragment = TouchListenerFragment.getOrAddFragment(
                getSupportFragmentManager(),
                ResourceIds2.map_container
        );

        if (getIntent() != null && getIntent().hasExtra("key_bounds")) {
            applyBounds();
        }
    }
    //endregion

}
