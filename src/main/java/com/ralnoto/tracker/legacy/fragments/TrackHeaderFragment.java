/*
 * Fragment that draws a workout tracking header: activity icon and title, a map, and four
 * value/unit TextView slots that hold cockpit metrics such as speed, distance, heart rate, energy,
 * ascent and descent. The settings' cockpit layout maps each metric to a slot index; refreshViews
 * rebuilds valueViews, unitViews and metricIndices from it, chooses which slots are visible from
 * the activity's workout values, and may fill or rewrite the saved layout and then run again. Live
 * data comes in through updateFromCursor, updateHeartrate (fed by a local NEW_MEASUREMENT
 * broadcast), updateRoute and a TrackService location listener added once the map is ready. Shown
 * values are kept in a CockpitValuesHolder that is parceled into the saved state and restored in
 * onCreateView. onCreateView must run first, since it creates the views, the slot lists and the
 * MapView that the lifecycle methods forward to.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenveria.mapwrapper.api.MapView;
import com.fenveria.mapwrapper.api.model.LatLng;
import com.ralnoto.tracker.legacy.activities.ChangeActivityTrackActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.model.MeasureUnit;
import com.ralnoto.tracker.legacy.model.db.CatalogActivity;
import com.ralnoto.tracker.legacy.model.db.Workout;
import com.ralnoto.tracker.legacy.sensor.STHeartRateMeasurement;
import com.ralnoto.tracker.legacy.track.TrackService;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.DisplayUtils;
import com.ralnoto.tracker.legacy.utils.LocationHelper;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.MeasureFormatter;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;

import app.kotlin.UnitValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.workout.WorkoutHelper;

import ui.dialogs.MetricSelectionDialog;

import app.core.AttrIds;
import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.StyleableIds;
import app.core.TrackerApplication;

import org.parceler.Parcel;
import org.parceler.Parcels;

import app.map4.CameraUpdateFactory2;
import app.map4.ChallengeBoundsListener;
import app.map4.FragmentArgsBuilder;
import app.map4.MapInitializer;
import app.map4.MapReadyCallback;

import map.overlay.PolylineOptionsBuilder;

import v2.TrackpointListener;

/**
 * Implements MapReadyCallback so onResume can pass itself to getMapAsync; onMapReady then keeps
 * the map and wires route drawing or location updates.
 */
public class TrackHeaderFragment
        extends Fragment
        implements MapReadyCallback {

    // <editor-fold name="private fields" desc="Private fields">
    public HashMap<AppPreferences.CockpitMetric, TextView> valueViews = new HashMap<>();
    /**
     * These maps are rebuilt on each refresh. valueViews and unitViews map a metric to the views
     * of the slot it occupies.
     */
    public HashMap<AppPreferences.CockpitMetric, TextView> unitViews = new HashMap<>();
    /**
     * Slot index for each placed metric, used by the cursor and heart-rate updates to reach
     * valueViewList and unitViewList; a metric missing here is not updated.
     */
    public HashMap<AppPreferences.CockpitMetric, Integer> metricIndices = new HashMap<>();

    /**
     * Last non-zero value for each metric. refreshViews draws slots from it, onSaveInstanceState
     * parcels it, and restoreCockpitValues replaces the whole object.
     */
    private CockpitValuesHolder cockpitValues = new CockpitValuesHolder();
    //Start View
    private ActivityTypeIconView activityIcon;
    private TextView titleView;
    private View statsDivider;
    private View leftDivider;
    private View rightDivider;
    private View bottomLeftView;
    private View bottomRightView;
    private ImageView routeIconView;

    //Stats View
    private TextView speedValueView;
    private TextView distanceValueView;
    private TextView heartrateValueView;
    private TextView energyValueView;
    private TextView speedUnitView;
    private TextView distanceUnitView;
    private TextView heartrateUnitView;
    private TextView energyUnitView;
    /**
     * A slot index i means valueViewList.get(i) together with unitViewList.get(i). onCreateView
     * fills the two lists in the same order.
     */
    private List valueViewList;
    private List unitViewList;

    private MapView mapView;
    /**
     * Set by onMapReady; while it is null, location fixes and route updates leave the map alone.
     */
    private ChallengeBoundsListener googleMap;

    private CatalogActivity catalogActivity;
    /**
     * Becomes true in onMapReady; before that updateRoute only keeps the points.
     */
    private boolean mapReady = false;
    /**
     * Last list passed to updateRoute (LatLng items), drawn by onMapReady when the map arrives
     * later.
     */
    private ArrayList routePoints;

    //Configurations
    private int primaryTextColor = -1;
    /**
     * Colors start at -1, which as an ARGB int is opaque white, and keep that value if
     * loadCockpitStyle finds no cockpit style.
     */
    private int secondaryTextColor = -1;
    private int accentColor = -1;
    private int iconColor = -1;
    private int titleColor = -1;
    /**
     * Has no -1 default, so it stays 0 (fully transparent) when loadCockpitStyle returns early.
     */
    private int iconTintColor;
    /**
     * Read from the style before inflation; layoutResource picks the large layout when it is true.
     */
    private boolean useLargeLayout = false;
    private int dividerColor = -1;
    private float dividerAlpha = 0.4f;

    /**
     * Set per activity by loadActivity. When true, refreshViews ignores the activity's workout
     * values, treats it as having no route, shows the route icon and centers the dividers
     * vertically.
     */
    private boolean gpsTurnedOn = false;
    // </editor-fold>

    // <editor-fold name="Broadcast receiver" desc="Broadcast receivers">
    private final BroadcastReceiver headerReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered in onCreateView for NEW_MEASUREMENT only; the heart beat from the
            // MEASUREMENT extra is written only if heartrate currently has a slot.
            if (intent.getAction().equalsIgnoreCase("NEW_MEASUREMENT")) {
                STHeartRateMeasurement measurement = intent.getParcelableExtra("MEASUREMENT");
                updateHeartrate(measurement.getHeartBeat());
            }
        }

    };

    /**
     * Added by onMapReady when no route is known and a location permission is held, and removed in
     * onPause. Each fix animates the camera to it over 2000 ms, using LocationHelper.retryLimit as
     * the zoom level; any failure is logged and ignored.
     */
    private TrackpointListener locationListener = new TrackpointListener() {
        @Override
        public void onLocation(Location location) {
            try {
                if(googleMap != null) {
                    LatLng ltlng = new LatLng(
                            location.getLatitude(), location.getLongitude());
                    googleMap.animateCameraWithCallback(
                            CameraUpdateFactory2.newLatLngZoom(
                                    ltlng, LocationHelper.retryLimit),
                            2000, null);
                }
            } catch(Throwable tr) {
                Logger2.logInfo(tr.toString());
            }
        }
    };
    // </editor-fold>

    // <editor-fold name="Create new instance" desc="Fragments factory methods">
    public static TrackHeaderFragment newInstance() {
        return new TrackHeaderFragment();
    }

    /**
     * loadActivity reads this key on every resume and also saves it as the selected activity;
     * openChangeActivity removes it, so later resumes use the current activity.
     */
    public static TrackHeaderFragment newInstance(String activityKey) {
        Bundle arguments = new Bundle();
        TrackHeaderFragment headerFragment = new TrackHeaderFragment();
        arguments.putString("WORKOUT_ACTIVITY_KEY", activityKey);
        headerFragment.setArguments(arguments);
        return headerFragment;
    }
    // </editor-fold>

    // <editor-fold name="LifeCycle Methods" desc="Lifecycle methods">
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mapView exists here because onCreateView runs first; it gets the same bundle that
        // onSaveInstanceState filled through saveState.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The metric selection dialog targets this fragment with request code 1; any result
        // triggers a full refresh so a changed cockpit layout is picked up.
        refreshViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before inflation: it sets useLargeLayout, which layoutResource reads, and the
        // colors that applyTextColors uses at the end.
        loadCockpitStyle();

        View root = inflater.inflate(layoutResource(), container, false);

        MapInitializer.initialize(getActivity());

        FrameLayout vg = (FrameLayout) root.findViewById(ResourceIds2.map_container);
        FragmentArgsBuilder options = new FragmentArgsBuilder();
        if (TrackerApplication.getInstance2().getSettings().isMapsLightMode()) {
            options.setLiteMode(true);
        }

        // The MapView is built in code and added to the map_container frame; the lifecycle methods
        // below forward to it while it is non-null.
        mapView = new MapView(getActivity(), options);
        vg.addView(mapView);

        speedValueView = (TextView) root.findViewById(ResourceIds2.speed_value);
        // Selected state is what lets a marquee-ellipsized TextView scroll; every value and unit
        // view and the title get the same treatment.
        speedValueView.setSelected(true);
        distanceValueView = (TextView) root.findViewById(ResourceIds2.distance_value);
        distanceValueView.setSelected(true);
        heartrateValueView = (TextView) root.findViewById(ResourceIds2.heartrate_value);
        heartrateValueView.setSelected(true);
        energyValueView = (TextView) root.findViewById(ResourceIds2.energy_value);
        energyValueView.setSelected(true);

        speedUnitView = (TextView) root.findViewById(ResourceIds2.speed_unit);
        speedUnitView.setSelected(true);
        distanceUnitView = (TextView) root.findViewById(ResourceIds2.distance_unit);
        distanceUnitView.setSelected(true);
        heartrateUnitView = (TextView) root.findViewById(ResourceIds2.heartrate_unit);
        heartrateUnitView.setSelected(true);
        energyUnitView = (TextView) root.findViewById(ResourceIds2.energy_unit);
        energyUnitView.setSelected(true);

        leftDivider = root.findViewById(ResourceIds2.left_divider);
        rightDivider = root.findViewById(ResourceIds2.right_divider);
        bottomLeftView = root.findViewById(ResourceIds2.bottom_left);
        bottomRightView = root.findViewById(ResourceIds2.bottom_right);
        routeIconView = (ImageView) root.findViewById(ResourceIds2.route_icon);

        // Order is speed, distance, heartrate, energy. Slot indexes from the cockpit layout select
        // from this list.
        valueViewList = new ArrayList<TextView>();

        valueViewList.add(speedValueView);
        valueViewList.add(distanceValueView);
        valueViewList.add(heartrateValueView);
        valueViewList.add(energyValueView);



        // Order is speed, distance, heartrate, energy, the same as valueViewList, so one index
        // gives the value and unit views of one slot.
        unitViewList = new ArrayList<TextView>();

        unitViewList.add(speedUnitView);
        unitViewList.add(distanceUnitView);
        unitViewList.add(heartrateUnitView);
        unitViewList.add(energyUnitView);

        // Value and unit views share one handler; metricKeyForView maps the tapped view back to
        // whichever metric sits in that slot now.
        speedValueView.setOnClickListener(this::onMetricClicked);
        distanceValueView.setOnClickListener(this::onMetricClicked);
        heartrateValueView.setOnClickListener(this::onMetricClicked);
        energyValueView.setOnClickListener(this::onMetricClicked);
        speedUnitView.setOnClickListener(this::onMetricClicked);
        distanceUnitView.setOnClickListener(this::onMetricClicked);
        heartrateUnitView.setOnClickListener(this::onMetricClicked);
        energyUnitView.setOnClickListener(this::onMetricClicked);

        activityIcon = (ActivityTypeIconView) root.findViewById(ResourceIds2.activity_icon);
        activityIcon.setOnClickListener(this::onActivityIconClicked);
        titleView = (TextView) root.findViewById(ResourceIds2.activity_title);
        titleView.setSelected(true);
        titleView.setOnClickListener(this::onTitleClicked);
        statsDivider = root.findViewById(ResourceIds2.stats_divider);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("NEW_MEASUREMENT");
        // Unregistered in onDestroyView, so heart-rate broadcasts reach the fragment only while
        // its view exists.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(headerReceiver, intentFilter);

        // Restored before onResume calls refreshViews, which draws slots from these values.
        restoreCockpitValues(savedInstanceState);

        // A missing argument counts as false, so the dividers and bottom views stay visible; only
        // a true showWorkoutStats hides them.
        if (getArguments() != null && getArguments().containsKey("showWorkoutStats")
                && getArguments().getBoolean("showWorkoutStats", false)) {
            hideStatsViews();
        }

        // Both need the views found above and the colors loaded by loadCockpitStyle.
        applyUnitDrawables();
        applyTextColors();

        return root;
    }

    @Override
    public void onDestroyView() {
        // mapView is set to null after onDestroy so onPause, onLowMemory and onSaveInstanceState
        // skip it; a RuntimeException from the map is logged, not rethrown, so teardown still
        // completes.
        if (mapView != null) {
            try {
                mapView.onDestroy();
            } catch (RuntimeException e) {
                Logger2.logException(e);
            }
            mapView = null;
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(headerReceiver);
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        // The location listener is added again by onMapReady on the next resume.
        TrackService.removeLocationListener(locationListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
            // The map is requested on each resume; onMapReady adds again the location listener
            // that onPause removed.
            mapView.getMapAsync(this);
        }

        // Order matters: loadActivity sets catalogActivity and gpsTurnedOn, updateLiveWorkout
        // fills cockpitValues, and refreshViews then reads both.
        loadActivity();
        updateLiveWorkout();

        refreshViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mapView != null) {
            mapView.saveState(outState);
        }

        // Stored under the same key that restoreCockpitValues reads and then removes.
        outState.putParcelable("TrackHeaderFragment:SAVED_VALUES_KEY", Parcels.wrap(cockpitValues));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    // </editor-fold>

    // <editor-fold name="Public methods" desc="Public methods">
    public void refreshViews() {
        // Steps: update the title icon, rebuild the slot maps from the saved layout, choose the
        // metrics the activity shows, hide every placed slot, then reveal the ones that apply; the
        // tail may fix the saved layout and call this method again.
        updateTitleIcon();

        refreshMetricViews();

        // Falls back to the current activity when loadActivity set none; if no activities exist
        // catalogActivity stays null and no workout-value metrics are shown.
        if (null == catalogActivity) {
            try {
                catalogActivity = DataRepository.getCurrentActivity();
            } catch (DataRepository.NoActivitiesException ex) {
                Logger2.logException(ex);
            }
        }

        // These workout value names (distance, ascent, descent) choose which slots the switch
        // below reveals; trackpoints and steps are ignored.
        ArrayList<String> metricList = new ArrayList<String>();
        if ((null != catalogActivity) && (null != catalogActivity.getWorkoutValues())) {
            // skip the workout values while the gps icon is shown
            if(!gpsTurnedOn) Collections.addAll(metricList, catalogActivity.getWorkoutValues());
        }

        // Hides every placed slot first, so only the metrics reached below end up visible.
        for (Map.Entry<AppPreferences.CockpitMetric, TextView> entry : valueViews.entrySet()) {
            AppPreferences.CockpitMetric key = entry.getKey();
            TextView valueView = valueViews.get(key);
            if (null != valueView) {
                valueView.setVisibility(View.INVISIBLE);
            }
            TextView unitView = unitViews.get(key);
            if (null != unitView) {
                unitView.setVisibility(View.INVISIBLE);
            }
        }

        // findViewById gives null when the inflated layout has no dividers, in which case this
        // whole block, including the route icon, is skipped.
        if(rightDivider != null && leftDivider != null) {
            RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) rightDivider.getLayoutParams();
            RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) leftDivider.getLayoutParams();
            // center the dividers vertically while the gps icon is shown
            if (leftParams != null && rightParams != null) {
                if (gpsTurnedOn) {
                    leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
                } else {
                    leftParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                    rightParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                }
                rightDivider.setLayoutParams(leftParams);
                leftDivider.setLayoutParams(rightParams);
            }
            // show gps icon only if option gpsTurnedOn is true
            routeIconView.setVisibility(gpsTurnedOn ? View.VISIBLE : View.GONE);
        }

        // A missing activity record is treated as having no route.
        boolean usesRoute;
        try {
            usesRoute = (null != catalogActivity)
                    && DataRepository.hasRouteActivity(catalogActivity.getKey())
                    && !gpsTurnedOn;
        } catch (DataRepository.NotFoundException ex) {
            Logger2.logException(ex);
            usesRoute = false;
        }

        // Without a route the header is forced to heartrate in slot 0 and energy in slot 1,
        // overriding what refreshMetricViews built, and both get zero placeholders. Since
        // valueViewList starts with speed then distance, heartrate is drawn in the speed views and
        // energy in the distance views, and slots 2 and 3 drop out of the maps.
        if (!usesRoute && !CommonUtils.isNullOrEmptyCollection(valueViewList) && !CommonUtils.isNullOrEmptyCollection(unitViewList)){
            valueViews.clear();
            unitViews.clear();
            metricIndices.clear();
            valueViews.put(AppPreferences.CockpitMetric.heartrate, (TextView) valueViewList.get(0));
            unitViews.put(AppPreferences.CockpitMetric.heartrate, (TextView) unitViewList.get(0));
            metricIndices.put(AppPreferences.CockpitMetric.heartrate,0);

            valueViews.put(AppPreferences.CockpitMetric.energy,(TextView) valueViewList.get(1));
            unitViews.put(AppPreferences.CockpitMetric.energy,(TextView) unitViewList.get(1));
            metricIndices.put(AppPreferences.CockpitMetric.energy,1);

            ((TextView) valueViewList.get(0)).setText(String.valueOf(0));
            ((TextView) unitViewList.get(0)).setText(ResourceIds.unit_bpm);

            ((TextView) valueViewList.get(1)).setText(MeasureFormatter.formatAmount(0d, getResources()));
            ((TextView) unitViewList.get(1)).setText(ResourceIds.metric_energy);
        }

        // minMetrics is how many slots are expected to be visible: 2 without a route, 3 or 4 with
        // one (set below). currentMetrics counts the value views made visible.
        int minMetrics = 2;
        int currentMetrics = 0;
        for (String t : metricList) {
            switch (t) {
                case "trackpoints":
                case "steps":
                    break;

                // A distance value reveals both the distance and the speed slots, each counted
                // once if placed.
                case "distance":
                    TextView distanceView = (TextView) valueViews.get(AppPreferences.CockpitMetric.distance);
                    if (null != distanceView) {
                        distanceView.setVisibility(View.VISIBLE);
                        currentMetrics++;
                        // Slots draw from cockpitValues, so each shows its last stored non-zero
                        // value, or 0 when none is stored.
                        setDistanceValue(distanceView, cockpitValues.getSaveValue(AppPreferences.CockpitMetric.distance));
                    }
                    TextView speedView = (TextView) valueViews.get(AppPreferences.CockpitMetric.speed);
                    if (null != speedView) {
                        speedView.setVisibility(View.VISIBLE);
                        currentMetrics++;
                        setSpeedValue(speedView, cockpitValues.getSaveValue(AppPreferences.CockpitMetric.speed));
                    }
                    TextView distanceUnitView = unitViews.get(AppPreferences.CockpitMetric.distance);
                    if (null != distanceUnitView) {
                        distanceUnitView.setVisibility(View.VISIBLE);
                    }
                    TextView speedUnitView = unitViews.get(AppPreferences.CockpitMetric.speed);
                    if (null != speedUnitView) {
                        speedUnitView.setVisibility(View.VISIBLE);
                    }

                    break;

                case "ascent":
                    TextView ascentView = (TextView) valueViews.get(AppPreferences.CockpitMetric.ascent);
                    if (null != ascentView) {
                        ascentView.setVisibility(View.VISIBLE);
                        currentMetrics++;
                        setAscentValue(ascentView, cockpitValues.getSaveValue(AppPreferences.CockpitMetric.ascent));
                    }
                    TextView ascentUnit = unitViews.get(AppPreferences.CockpitMetric.ascent);
                    if (null != ascentUnit) {
                        ascentUnit.setVisibility(View.VISIBLE);
                    }
                    break;

                case "descent":
                    TextView descentView = (TextView) valueViews.get(AppPreferences.CockpitMetric.descent);
                    if (null != descentView) {
                        descentView.setVisibility(View.VISIBLE);
                        currentMetrics++;
                        setDescentValue(descentView, cockpitValues.getSaveValue(AppPreferences.CockpitMetric.descent));
                    }
                    TextView descentUnit = unitViews.get(AppPreferences.CockpitMetric.descent);
                    if (null != descentUnit) {
                        descentUnit.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

        // Energy and heartrate are revealed whenever they are placed, whatever the workout values;
        // heartrate's text is left to updateHeartrate.
        TextView energyView = (TextView) valueViews.get(AppPreferences.CockpitMetric.energy);
        if (null != energyView) {
            energyView.setVisibility(View.VISIBLE);
            currentMetrics++;
            setEnergyValue(energyView, cockpitValues.getSaveValue(AppPreferences.CockpitMetric.energy));
        }
        TextView heartrateView = (TextView) valueViews.get(AppPreferences.CockpitMetric.heartrate);
        if (null != heartrateView) {
            heartrateView.setVisibility(View.VISIBLE);
            currentMetrics++;
        }
        TextView energyUnitView = unitViews.get(AppPreferences.CockpitMetric.energy);
        if (null != energyUnitView) {
            energyUnitView.setVisibility(View.VISIBLE);
        }
        TextView heartrateUnitView = unitViews.get(AppPreferences.CockpitMetric.heartrate);
        if (null != heartrateUnitView) {
            heartrateUnitView.setVisibility(View.VISIBLE);
        }

        // With a route: a single workout value with every placed slot already visible ends here,
        // for example metricList [distance] and a layout of speed, distance and energy gives 3 of
        // 3. Otherwise one value expects 3 slots and more values expect 4.
        if (usesRoute) {
            if (metricList.size() == 1) {
                if (currentMetrics == valueViews.size()) {
                    return;
                }
                minMetrics = 3;
            } else {
                minMetrics = 4;
            }

        }

        // The fix-up runs only when the visible count differs from minMetrics and either too few
        // are visible or the activity lists fewer values than minMetrics. Without a route the
        // forced heartrate and energy slots normally give currentMetrics 2, equal to minMetrics,
        // so nothing happens.
        if ((minMetrics != currentMetrics) && ((currentMetrics < minMetrics) || (metricList.size() < minMetrics))) {
            // More slots are placed than expected: for each slot still hidden, replaceMetricKey is
            // called with heartrate, or with energy when heartrate is absent and energy is placed,
            // and the hidden metric.
            if (minMetrics < valueViews.size()) {
                for (Map.Entry<AppPreferences.CockpitMetric, TextView> entry : valueViews.entrySet()) {
                    if (entry.getValue().getVisibility() == View.INVISIBLE) {
                        if(TrackerApplication.getInstance2().getSettings().getCockpitLayoutValues().containsKey(AppPreferences.CockpitMetric.energy)){
                            MetricSelectionDialog.replaceMetricKey(AppPreferences.CockpitMetric.heartrate,entry.getKey());
                        } else{
                            MetricSelectionDialog.replaceMetricKey(AppPreferences.CockpitMetric.energy,entry.getKey());
                        }
                    }
                }

                if (minMetrics <= currentMetrics) {
                    // Runs again with the rewritten layout, but only when at least minMetrics
                    // slots were visible.
                    refreshViews();
                }
            } else {
                // Too few slots placed: the candidates are all six metrics minus those already in
                // the layout, and below they are taken from the end of this list.
                ArrayList<AppPreferences.CockpitMetric> availableMetrics = new ArrayList<>();
                    availableMetrics.add(AppPreferences.CockpitMetric.ascent);
                    availableMetrics.add(AppPreferences.CockpitMetric.descent);
                    availableMetrics.add(AppPreferences.CockpitMetric.distance);
                    availableMetrics.add(AppPreferences.CockpitMetric.energy);
                    availableMetrics.add(AppPreferences.CockpitMetric.speed);
                    availableMetrics.add(AppPreferences.CockpitMetric.heartrate);

                for (Map.Entry<AppPreferences.CockpitMetric, Integer> entry : TrackerApplication.getInstance2().getSettings().getCockpitLayoutValues().entrySet()) {
                    if (TrackerApplication.getInstance2().getSettings().getCockpitLayoutValues().containsKey(entry.getKey())) {
                        availableMetrics.remove(entry.getKey());
                    }
                }

                // Each free slot index below minMetrics gets the next candidate while the layout
                // has fewer than four entries, and the layout is saved after each. Example: layout
                // {speed:0} and minMetrics 4 assigns heartrate to 1, energy to 2 and distance to
                // 3.
                for (int i=0; i < minMetrics; i++) {

                    if (!TrackerApplication.getInstance2().getSettings().getCockpitLayoutValues().containsValue(i)) {
                        if (TrackerApplication.getInstance2().getSettings().getCockpitLayoutValues().size() < 4) {
                            AppPreferences.CockpitMetric metric = availableMetrics.remove(availableMetrics.size() - 1);
                            if (!TrackerApplication.getInstance2().getSettings().getCockpitLayoutValues().containsKey(metric)) {
                                TrackerApplication.getInstance2().getSettings().getCockpitLayoutValues().put(metric, i);
                                TrackerApplication.getInstance2().getSettings().saveCockpitLayout();
                            }
                        }

                    }
                }

                // Runs again so the new assignments are mapped and shown, unless the count placed
                // before this pass already equals minMetrics.
                if (minMetrics != valueViews.size()) {
                    refreshViews();
                }

            }

        }

    }

    /**
     * Updates the heart rate value
     */
    public void updateHeartrate(int barValue) {
        // Writes only when heartrate has a slot in the header (from the layout, or slot 0 of an
        // activity without a route). The value is not stored in cockpitValues.
        for (Map.Entry<AppPreferences.CockpitMetric, Integer> entry : metricIndices.entrySet()) {
            switch (entry.getKey()) {
                case heartrate:
                    if (metricIndices.containsKey(AppPreferences.CockpitMetric.heartrate)) {
                        // Example: layout heartrate at 2 with a route writes into
                        // heartrateValueView; without a route the forced slot 0 puts the number
                        // into speedValueView.
                        int index = metricIndices.get(AppPreferences.CockpitMetric.heartrate);
                        ((TextView) valueViewList.get(index)).setText(String.valueOf(barValue));
                        ((TextView) unitViewList.get(index)).setText(ResourceIds.unit_bpm);
                    }
                    break;
                default:
            }
        }
    }

    /**
     * Updates the route shown on the map
     *
     * @param points the route points
     */
    public void updateRoute(ArrayList points) {
        // Nothing is drawn on an empty list or before the map is ready. When drawing, the
        // my-location layer is turned off if it is on and a location permission is held, the map
        // is cleared, one geodesic polyline in the task color is added, and the camera jumps to
        // the last point.
        if (mapReady && (null != googleMap) && (points.size() > 0)) {
            if (googleMap.isMyLocationEnabled()
                    && (googleMap.isMyLocationEnabled() && (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))) {
                googleMap.setMyLocationEnabled(false);
            }

            PolylineOptionsBuilder polylineOptions = new PolylineOptionsBuilder();

            // The list must hold LatLng items; the last one centers the camera.
            LatLng last = (LatLng) points.get(points.size() - 1);
            polylineOptions.setColor(BrandingHelper.getTaskColor(getActivity()));
            polylineOptions.setPoints(points);
            polylineOptions.setGeodesic(true);

            googleMap.clear();
            googleMap.addPolyline(polylineOptions);
            googleMap.moveCamera(CameraUpdateFactory2.newLatLngZoom(last, LocationHelper.retryLimit));
        }

        // Kept even when not drawn, so onMapReady can draw it once the map is ready.
        this.routePoints = points;
    }

    public void updateFromCursor(Cursor cursor) {
        // Walks the saved layout, but a metric is read only if metricIndices also has it, so slots
        // that refreshViews dropped are skipped; heartrate is left to the broadcast path. The
        // cursor must sit on a row that has the needed columns.
        for (Map.Entry<AppPreferences.CockpitMetric, Integer> entry : TrackerApplication.getInstance2().getSettings().getCockpitLayoutValues().entrySet()) {
            switch (entry.getKey()) {
                case heartrate:

                    break;
                case distance:
                    if (metricIndices.containsKey(AppPreferences.CockpitMetric.distance)) {
                        updateDistance(cursor);
                    }
                    break;
                case ascent:
                    if (metricIndices.containsKey(AppPreferences.CockpitMetric.ascent)) {
                        updateAscent(cursor);
                    }
                    break;
                case energy:
                    if (metricIndices.containsKey(AppPreferences.CockpitMetric.energy)) {
                        updateEnergy(cursor);
                    }
                    break;
                case descent:
                    if (metricIndices.containsKey(AppPreferences.CockpitMetric.descent)) {
                        updateDescent(cursor);
                    }
                    break;
                case speed:
                    if (metricIndices.containsKey(AppPreferences.CockpitMetric.speed)) {
                        updateSpeed(cursor);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onMapReady(ChallengeBoundsListener map) {
        // Stored even when null, which keeps later route and location updates away from the map.
        this.googleMap = map;

        if (null != map) {
            // The my-location layer is enabled only with a fine or coarse location permission.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                map.setMyLocationEnabled(true);
            }

            if (map.getUiSettings() != null) {
                map.getUiSettings().setCompassEnabled(false);
                map.getUiSettings().setZoomControlsEnabled(false);
                map.getUiSettings().setRotateGesturesEnabled(false);
                map.getUiSettings().setTiltGesturesEnabled(false);
            }

            // Set before the route is drawn so the updateRoute call below passes its readiness
            // check.
            mapReady = true;
            map.setMarkerFactory(position -> createMarkerOptions(position));

            // A known route comes first; only without one, and with a permission, do live fixes
            // move the camera.
            if (!CommonUtils.isNullOrEmptyCollection(routePoints)) {
                updateRoute(routePoints);
            } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                TrackService.addLocationListener(locationListener);
            }
        }
    }
    // </editor-fold>

    // <editor-fold name="Private methods" desc="Private methods">
    private void applyUnitDrawables() {
        // One dropdown drawable tinted with accentColor is shared by all four unit views, placed
        // after their text.
        Drawable drawable = ViewUtils.tintDrawableSimple(ContextCompat.getDrawable(getActivity(),
                DrawableIds.ic_dropdown), accentColor);

        speedUnitView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);

        distanceUnitView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);

        heartrateUnitView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);

        energyUnitView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
    }

    private void refreshMetricViews() {
        // Hides the previous slots before the maps are cleared, so a slot whose metric left the
        // layout does not stay visible.
        for (Map.Entry<AppPreferences.CockpitMetric, TextView> entry : valueViews.entrySet()){
            AppPreferences.CockpitMetric key = entry.getKey();
            valueViews.get(key).setVisibility(View.INVISIBLE);
            unitViews.get(key).setVisibility(View.INVISIBLE);
        }

        valueViews.clear();
        unitViews.clear();
        metricIndices.clear();
        // Each layout entry maps a metric to a slot index that must be 0 to 3, or the list lookup
        // throws. Two metrics on one index share the same views, and the later entry's text is the
        // one shown.
        for (Map.Entry<AppPreferences.CockpitMetric, Integer> entry : TrackerApplication.getInstance2().getSettings().getCockpitLayoutValues().entrySet()){
            valueViews.put(entry.getKey(), (TextView) valueViewList.get(entry.getValue()));
            unitViews.put(entry.getKey(), (TextView) unitViewList.get(entry.getValue()));
            // Each case records the slot and writes a zero placeholder plus the metric's label,
            // for example 0 with the distance unit label and the distance label, until real data
            // arrives.
            switch (entry.getKey()){
                case heartrate:
                    metricIndices.put(AppPreferences.CockpitMetric.heartrate, entry.getValue());

                    ((TextView) valueViewList.get(entry.getValue())).setText(String.valueOf(0));
                    ((TextView) unitViewList.get(entry.getValue())).setText(ResourceIds.unit_bpm);
                    break;
                case speed:
                    metricIndices.put(AppPreferences.CockpitMetric.speed, entry.getValue());

                    ((TextView) valueViewList.get(entry.getValue())).setText(CommonUtils.getFormattedString(getContext(), ResourceIds.formatted_value_primary, "0",
                            UnitConverter.getUnitLabel(MeasureUnit.SPEED)));
                    ((TextView) unitViewList.get(entry.getValue())).setText(ResourceIds.metric_speed);
                    break;
                case ascent:
                    metricIndices.put(AppPreferences.CockpitMetric.ascent, entry.getValue());

                    ((TextView) valueViewList.get(entry.getValue())).setText(CommonUtils.getFormattedString(getContext(), ResourceIds.formatted_value_primary, "0",
                            UnitConverter.getUnitLabel(MeasureUnit.ELEVATION)));
                    ((TextView) unitViewList.get(entry.getValue())).setText(ResourceIds.metric_up);
                    break;
                case descent:
                    metricIndices.put(AppPreferences.CockpitMetric.descent, entry.getValue());

                    ((TextView) valueViewList.get(entry.getValue())).setText(CommonUtils.getFormattedString(getContext(), ResourceIds.formatted_value_primary, "0",
                            UnitConverter.getUnitLabel(MeasureUnit.ELEVATION)));
                    ((TextView) unitViewList.get(entry.getValue())).setText(ResourceIds.metric_down);
                    break;
                case energy:
                    metricIndices.put(AppPreferences.CockpitMetric.energy, entry.getValue());

                    ((TextView) valueViewList.get(entry.getValue())).setText(MeasureFormatter.formatAmount(0d, getResources()));
                    ((TextView) unitViewList.get(entry.getValue())).setText(ResourceIds.metric_energy);
                    break;
                case distance:
                    metricIndices.put(AppPreferences.CockpitMetric.distance, entry.getValue());

                    ((TextView) valueViewList.get(entry.getValue())).setText(CommonUtils.getFormattedString(getContext(), ResourceIds.formatted_value_primary, "0",
                            UnitConverter.getUnitLabel(MeasureUnit.DISTANCE)));
                    ((TextView) unitViewList.get(entry.getValue())).setText(ResourceIds.metric_distance);
                    break;
            }

        }

    }

    /**
     * Matches by view id, first against the value views and then the unit views, and returns the
     * metric's enum name; null when the tapped slot has no metric.
     */
    private String metricKeyForView(TextView view) {
        for (Map.Entry<AppPreferences.CockpitMetric, TextView> entry : valueViews.entrySet()){
            if (entry.getValue().getId() == view.getId()){
                return entry.getKey().name();
            }
        }

        for (Map.Entry<AppPreferences.CockpitMetric, TextView> entry : unitViews.entrySet()){
            if (entry.getValue().getId() == view.getId()){
                return entry.getKey().name();
            }
        }

        return null;
    }

    private void restoreCockpitValues(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            // If the unwrapped holder is null the fresh holder is kept; the key is removed after
            // use, so a second restore from the same bundle leaves the current values.
            CockpitValuesHolder holder = Parcels.unwrap(savedInstanceState.getParcelable("TrackHeaderFragment:SAVED_VALUES_KEY"));
            if (null != holder) {
                cockpitValues = holder;
                savedInstanceState.remove("TrackHeaderFragment:SAVED_VALUES_KEY");
            }
        }
    }

    private void applyTextColors() {

        // Value views take the primary color and unit views the secondary; the divider takes the
        // style's color and alpha, 0.4 when unset.
        speedValueView.setTextColor(primaryTextColor);
        distanceValueView.setTextColor(primaryTextColor);
        heartrateValueView.setTextColor(primaryTextColor);
        energyValueView.setTextColor(primaryTextColor);

        speedUnitView.setTextColor(secondaryTextColor);
        distanceUnitView.setTextColor(secondaryTextColor);
        heartrateUnitView.setTextColor(secondaryTextColor);
        energyUnitView.setTextColor(secondaryTextColor);

        activityIcon.setFontIconColor(iconColor);

        titleView.setTextColor(titleColor);

        statsDivider.setBackgroundColor(dividerColor);
        statsDivider.setAlpha(dividerAlpha);
    }

    /**
     * Gets the layout resource for the current style.
     *
     * @return The layout resource
     */
    private int layoutResource() {
        return useLargeLayout
                ? MiscResourceIds.layout_track_header_large
                : MiscResourceIds.layout_track_header;
    }

    private void loadCockpitStyle() {
        FragmentActivity context = getActivity();


        // Without a cockpit style the method returns before reading anything, leaving colors at
        // -1, iconTintColor at 0, the small layout and alpha 0.4.
        int resId = BrandingHelper.getAttrResId(context, AttrIds.trackCockpitStyle);
        if (resId <= 0) {
            Logger2.logInfo("Cannot find track cockpit style");
            return;
        }

        ContextWrapper wrap = new ContextWrapper(context);
        TypedArray ta = wrap.getTheme().obtainStyledAttributes(
                resId, StyleableIds.TrackCockpit);

        if (null == ta) {
            return;
        }

        int colorResId;
        // These color attributes fall back to resource id -1, which getColor cannot resolve, so
        // the style must define each of them.
        colorResId = ta.getResourceId(StyleableIds.TrackCockpit_primaryTextColor, -1);
        primaryTextColor = ContextCompat.getColor(context, colorResId);

        colorResId = ta.getResourceId(StyleableIds.TrackCockpit_secondaryTextColor, -1);
        secondaryTextColor = ContextCompat.getColor(context, colorResId);

        colorResId = ta.getResourceId(StyleableIds.TrackCockpit_accentColor, -1);
        accentColor = ContextCompat.getColor(context, colorResId);

        colorResId = ta.getResourceId(StyleableIds.TrackCockpit_iconColor, -1);
        iconColor = ContextCompat.getColor(context, colorResId);

        colorResId = ta.getResourceId(StyleableIds.TrackCockpit_titleColor, -1);
        titleColor = ContextCompat.getColor(context, colorResId);

        colorResId = ta.getResourceId(StyleableIds.TrackCockpit_iconTintColor, -1);
        iconTintColor = ContextCompat.getColor(context, colorResId);

        useLargeLayout = ta.getBoolean(StyleableIds.TrackCockpit_useLargeLayout, false);
        // Only the divider color falls back to a real resource, the branding default color.
        colorResId = ta.getResourceId(StyleableIds.TrackCockpit_dividerColor, BrandingHelper.getDefaultColorResId(context));
        dividerColor = ContextCompat.getColor(context, colorResId);
        dividerAlpha = ta.getFloat(StyleableIds.TrackCockpit_dividerAlpha, 0.4f);
        //noinspection ResourceType
        ta.recycle();
    }

    /**
     * Loads the selected activity and shows its icon and name
     */
    private void loadActivity() {
        String activityKey;
        // An argument key wins and is also saved as the selected activity; otherwise the current
        // activity from DataRepository is used.
        if (getArguments() != null) {
            activityKey = getArguments().getString("WORKOUT_ACTIVITY_KEY");
        } else {
            activityKey = null;
        }

        try {
            if (activityKey != null) {
                catalogActivity = DataRepository.getActivityByKey(activityKey);
                TrackerApplication.getInstance2().getSettings().setSelectedActivityKey(activityKey);
            } else {
                catalogActivity = DataRepository.getCurrentActivity();
            }

            // Icon, title and gpsTurnedOn are updated only when the views exist; an empty name
            // leaves the previous title.
            if (activityIcon != null && titleView != null) {
                String icon = catalogActivity.getIcon();
                String name = catalogActivity.getName();
                activityIcon.setIconCode(icon);
                if (!TextUtils.isEmpty(name)) {
                    titleView.setText(name);
                }
                gpsTurnedOn = TrackerApplication.getInstance2().getSettings().isGpsTurnedOn(catalogActivity.getKey());
            }
        } catch (DataRepository.NoActivitiesException ex) {
            Logger2.logException(ex);
        }
    }

    private void updateTitleIcon() {
        Context context = getActivity();
        Drawable drawable = ViewUtils.tintDrawableSimple(
                ContextCompat.getDrawable(context, DrawableIds.ic_dropdown),
                iconTintColor);

        // The dropdown drawable is hidden while a workout is both started and running, and shown
        // otherwise.
        boolean recording = TrackService.isWorkoutStarted() && TrackService.isRunning();
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null, recording ? null : drawable, null);
    }



    private void storeWorkoutValues(Workout currentWorkout) {
        // Copies the current workout's totals into cockpitValues, skipping zeros so earlier values
        // stay. Speed goes through kmhToMph as in updateSpeed, and the average heart rate is cut
        // to an int.
        cockpitValues.setValueIfNotDefault(
                AppPreferences.CockpitMetric.energy, currentWorkout.getEnergy());
        cockpitValues.setValueIfNotDefault(
                AppPreferences.CockpitMetric.speed,
                UnitConverter.kmhToMph(currentWorkout.getSpeed()));
        cockpitValues.setValueIfNotDefault(
                AppPreferences.CockpitMetric.ascent, currentWorkout.getAscent());
        cockpitValues.setValueIfNotDefault(
                AppPreferences.CockpitMetric.descent, currentWorkout.getDescent());
        cockpitValues.setValueIfNotDefault(
                AppPreferences.CockpitMetric.distance, currentWorkout.getDistance());
        cockpitValues.setValueIfNotDefault(
                AppPreferences.CockpitMetric.heartrate, currentWorkout.getAverageHeartRate().intValue());
    }

    private void updateLiveWorkout() {
        // Nothing changes when no workout is started. A started workout that is not running clears
        // every stored value, so slots redraw as 0; a failure loading the workout is only logged.
        if (!TrackService.isWorkoutStarted()) {
            return;
        }

        try {
            if (TrackService.isRunning()) {
                Workout workout = WorkoutHelper.getCurrentWorkout();
                storeWorkoutValues(workout);
            } else {
                cockpitValues.clear();
            }
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    }

    /**
     * Opens change activity activity
     */
    private void openChangeActivity() {
        Bundle args = getArguments();
        if (null != args) {
            // Removing the key makes the next loadActivity use the current activity instead of the
            // argument.
            args.remove("WORKOUT_ACTIVITY_KEY");
        }

        ChangeActivityTrackActivity.start(getActivity(), null);
    }

    private static UnitValue createMarkerOptions(LatLng position) {
        return null;
    }
    // </editor-fold>

    // <editor-fold name="Statistics" desc="Statistics readers/setters">
    private void updateSpeed(Cursor cursor) {
        // metricIndices.get unboxes to int, so callers must first check that the metric is placed,
        // as updateFromCursor does; a missing entry throws NullPointerException.
        int index = metricIndices.get(AppPreferences.CockpitMetric.speed);
        // The Speed column goes through kmhToMph before it is displayed and stored.
        setSpeedValue((TextView) valueViewList.get(index), UnitConverter.kmhToMph(readSpeed(cursor)));
        ((TextView) unitViewList.get(index)).setText(ResourceIds.metric_speed);
    }


    private void updateDistance(Cursor cursor) {
        int index = metricIndices.get(AppPreferences.CockpitMetric.distance);
        // getColumnIndex gives -1 for a missing Distance column, unlike the OrThrow lookups used
        // for Ascent and Descent.
        double distance = cursor.getDouble(cursor.getColumnIndex("Distance"));
        setDistanceValue((TextView) valueViewList.get(index), distance);
        ((TextView) unitViewList.get(index)).setText(ResourceIds.metric_distance);
    }

    private void updateAscent(Cursor cursor) {
        int index = metricIndices.get(AppPreferences.CockpitMetric.ascent);
        setAscentValue((TextView) valueViewList.get(index), readAscent(cursor));
        ((TextView) unitViewList.get(index)).setText(ResourceIds.metric_up);
    }

    private void updateDescent(Cursor cursor) {
        int index = metricIndices.get(AppPreferences.CockpitMetric.descent);
        setDescentValue((TextView) valueViewList.get(index), readDescent(cursor));
        ((TextView) unitViewList.get(index)).setText(ResourceIds.metric_down);
    }

    private void updateEnergy(Cursor cursor) {
        int index = metricIndices.get(AppPreferences.CockpitMetric.energy);
        setEnergyValue((TextView) valueViewList.get(index), readEnergy(cursor));
        ((TextView) unitViewList.get(index)).setText(ResourceIds.metric_energy);
    }

    private double readSpeed(Cursor cursor) {
        return cursor.getDouble(cursor.getColumnIndex("Speed"));
    }

    private double readAscent(Cursor cursor) {
        return cursor.getDouble(cursor.getColumnIndexOrThrow("Ascent"));
    }

    private double readDescent(Cursor cursor) {
        return cursor.getDouble(cursor.getColumnIndexOrThrow("Descent"));
    }

    private Double readEnergy(Cursor cursor) {
        return cursor.getDouble(cursor.getColumnIndex("Energy"));
    }

    private void setSpeedValue(TextView view, double speed) {
        try {
            // A zero is not stored, so cockpitValues keeps the last non-zero speed; display goes
            // through DisplayUtils, and any exception is only logged so one bad value does not
            // stop a refresh.
            cockpitValues.setValueIfNotDefault(AppPreferences.CockpitMetric.speed, speed);

            DisplayUtils.setFormattedValueIfNotDefault(view, speed, MeasureUnit.SPEED);
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    }

    private void setDistanceValue(TextView view, double distance) {
        try {
            cockpitValues.setValueIfNotDefault(AppPreferences.CockpitMetric.distance, distance);

            DisplayUtils.setFormattedValueIfNotDefault(view, distance, MeasureUnit.DISTANCE);
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    }

    private void setAscentValue(TextView view, double ascent) {
        try {
            cockpitValues.setValueIfNotDefault(AppPreferences.CockpitMetric.ascent, ascent);

            DisplayUtils.setFormattedValueIfNotDefault(view, ascent, MeasureUnit.ELEVATION);
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    }

    private void setDescentValue(TextView view, double descent) {
        try {
            cockpitValues.setValueIfNotDefault(AppPreferences.CockpitMetric.descent, descent);

            DisplayUtils.setFormattedValueIfNotDefault(view, descent, MeasureUnit.ELEVATION);
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    }

    private void setEnergyValue(TextView view, double energy) {
        try {
            cockpitValues.setValueIfNotDefault(AppPreferences.CockpitMetric.energy, energy);
            // Energy is shown as plain text with no unit label, unlike the other setters.
            DisplayUtils.setPlainTextIfNotDefault(view, energy);
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    }
    // </editor-fold>

    // <editor-fold name="Statistics view event handling" desc="Stats views - click handlers">
    private void onTitleClicked(View view) {
        openChangeActivity();
    }

    private void onActivityIconClicked(View view) {
        openChangeActivity();
    }

    private void onMetricClicked(View view) {
        Bundle arguments = new Bundle();

        // Passes the tapped slot's current metric name (null if the slot is unassigned) and the
        // negated gpsTurnedOn flag to the dialog.
        arguments.putString("CLICKED_HEADER_VALUE", metricKeyForView((TextView) view));
        arguments.putBoolean("gps_turned_on", !gpsTurnedOn);
        DialogFragment dialog = MetricSelectionDialog.createWithTitleRes(
                MetricSelectionDialog.class, ResourceIds.metric_selection_title, MiscResourceIds.dialog_metric_selection, arguments);

        // Targets this fragment with request code 1, which ties the dialog back to
        // onActivityResult and its refresh.
        dialog.setTargetFragment(this, 1);

        dialog.show(getFragmentManager().beginTransaction(), dialog.getClass().getSimpleName());
    }

    private void hideStatsViews() {
        // GONE removes the dividers and bottom views from the layout, not only from sight.
        leftDivider.setVisibility(View.GONE);
        rightDivider.setVisibility(View.GONE);
        bottomLeftView.setVisibility(View.GONE);
        bottomRightView.setVisibility(View.GONE);
    }
    // </editor-fold>

    // <editor-fold name="Cockpit values holder" desc="Nested class that holds the values in cockpit">
    /**
     * Holds the values shown in the cockpit so they can be saved and restored with the instance state.
     */
    @Parcel
    public static final class CockpitValuesHolder {
        /**
         * Zero is both the value setValueIfNotDefault skips and what getSaveValue returns for an
         * absent metric, so through that path an explicit 0.0 is never stored.
         */
        private static final double DEFAULT_VALUE = 0d;
        /**
         * Package-private so the Parcelable wrapper can read and assign it directly.
         */
        EnumMap<AppPreferences.CockpitMetric, Double> values = new EnumMap<>(AppPreferences.CockpitMetric.class);

        public void setValueIfNotDefault(AppPreferences.CockpitMetric metric, double value, double defaultValue) {
            // Double.compare tells -0.0 apart from 0.0, so -0.0 would be stored while 0.0 is
            // skipped.
            if (0 == Double.compare(value, defaultValue)) {
                return;
            }
            setValue(metric, value);
        }

        public void setValueIfNotDefault(AppPreferences.CockpitMetric metric, double value) {
            setValueIfNotDefault(metric, value, DEFAULT_VALUE);
        }

        /**
         * Used when a workout is started but not running, so every slot falls back to 0.
         */
        public void clear() {
            values.clear();
        }

        public double getSaveValue(AppPreferences.CockpitMetric metric) {
            // Never returns null: an absent metric reads as DEFAULT_VALUE.
            Double value = getValue(metric);
            if (null == value) {
                return DEFAULT_VALUE;
            }
            return value;
        }

        @Nullable
        public Double getValue(AppPreferences.CockpitMetric metric) {
            return values.get(metric);
        }


        public void setValue(AppPreferences.CockpitMetric metric, double value) {
            values.put(metric, value);
        }
    }
    // </editor-fold>
}
