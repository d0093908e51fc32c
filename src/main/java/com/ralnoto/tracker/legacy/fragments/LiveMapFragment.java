/*
 * Shows other users' live workouts as markers on a map and refreshes them once a minute while the
 * fragment is started. The refresh chain fetches live map data, drops the current user, fetches
 * profiles for creators without a profile image, then clears the map and redraws markers at each
 * move's last sample before fitting the camera. A loader keeps a cursor over the activity catalog,
 * which the info window adapter scans to show each activity's icon and name; an empty catalog
 * triggers a sync instead. Markers are tied to data by list index: marker titles are parsed as
 * positions in the parallel user-move and user lists held in liveMapData. The map object arrives
 * asynchronously, and drawing, the map type dialog and the camera calls are skipped until it is
 * set.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import de.greenrobot.event.EventBus;

import app.core.AppSettings;
import app.core.DrawableIds;
import app.core.LayoutIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.databinding.MapFragmentBinding;
import app.factory.ParamFactory;
import app.map4.CameraUpdateFactory2;
import app.map4.CameraUpdateWrapper;
import app.map4.ChallengeBoundsListener;
import app.map4.MapFragment;
import app.scheduling.TaskScheduler;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.activeandroid.content.ContentProvider;
import com.fenveria.mapwrapper.api.model.LatLng;
import com.ralnoto.tracker.legacy.activities.WorkoutDetailsActivity;
import com.ralnoto.tracker.legacy.common.MapTypeDialog;
import com.ralnoto.tracker.legacy.holders.MapMarkerTarget;
import com.ralnoto.tracker.legacy.model.LiveMapData;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.MoveSample;
import com.ralnoto.tracker.legacy.model.beans.RefreshMap;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.model.db.CatalogActivity;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.ConnectivityChecker;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.LocationHelper;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.PermissionUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;

import kotlin.Unit;

import io.reactivex.disposables.Disposable;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import map.overlay.LatLngBoundsWrapper;
import map.overlay.MarkerWrapper;

public class LiveMapFragment extends BaseBindingFragment2<MapFragmentBinding> implements MapMarkerTarget.MapHost {

    private MapFragment mapFragment;
    /**
     * MapMarkerTarget objects for the data currently drawn; cleared and rebuilt on every refresh.
     */
    private List markers;
    /**
     * Last data shown; the info window adapter and the info window click handler index into its
     * lists, so it must match the markers currently on the map.
     */
    private LiveMapData liveMapData;
    /**
     * Catalog cursor sorted by name, set only when the loader returns at least one row; null until
     * then.
     */
    private Cursor activitiesCursor2;
    /**
     * Null until onMapReady runs; every use is guarded by a null check, apart from the info window
     * listeners that exist only once it is set.
     */
    private ChallengeBoundsListener map;
    /**
     * Map type dialog, created in onMapReady and shown from the options menu.
     */
    private MapTypeDialog myLocationHelper;
    /**
     * Current refresh chain; kept so that at most one interval runs at a time.
     */
    private Disposable refreshSubscription;
    /**
     * Loads the activity catalog; a null cursor shows an error toast, an empty one schedules a
     * catalog sync while online, and any other cursor is stored for info windows.
     */
    private LoaderManager.LoaderCallbacks activitiesLoaderCallbacks = new LoaderManager.LoaderCallbacks() {
        private void syncCatalog() {
            TaskScheduler.scheduleAll(getActivity(),
                    ParamFactory.create("SYNC_CATALOG_ACHIEVEMENTS_TASK"),
                    ParamFactory.create("SYNC_CATALOG_ACTIVITIES_TASK")
            );
        }

        public void handleLoadedCursor(Loader loader, android.database.Cursor cursor) {
            if (cursor == null) {
                ToastUtils.showToast(getActivity(), ResourceIds.activities_load_error);
                return;
            }

            if (cursor.getCount() == 0) {
                // A cursor with no rows is not stored, so info windows show no icon or activity
                // name until a later load returns rows.
                ConnectivityChecker.runIfOnline(getActivity(), () -> syncCatalog(), null);
            } else {
                activitiesCursor2 = cursor;
            }
        }

        @Override
        public Loader onCreateLoader(int i, Bundle bundle) {
            // Queries every catalog row with no projection or filter, ordered by the Name column
            // ascending.
            return new CursorLoader(
                    getActivity(), ContentProvider.createUri(CatalogActivity.class, null), null, null, null,
                    String.format("%s ASC", "Name"));
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            handleLoadedCursor(loader, (Cursor) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }
    };

    /**
     * Reuses a map fragment already in map_container, e.g. one restored by the child fragment
     * manager after recreation, so a second one is not added; otherwise creates it and commits the
     * replacement.
     */
    private void initMapFragment() {
        mapFragment = (MapFragment) getChildFragmentManager().findFragmentById(ResourceIds2.map_container);
        if (mapFragment != null) return;

        mapFragment = MapFragment.create();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(ResourceIds2.map_container, mapFragment);
        FragmentTransactions.commitSafely(transaction);
    }

    @Override
    public ChallengeBoundsListener getMap() {
        return map;
    }

    @Override
    protected int getLayoutId() {
        return MiscResourceIds.map_fragment;
    }

    @Override
    protected void initViews(View view) {
        initMapFragment();
        markers = new ArrayList();
        // The loader id comes from an integer resource; initLoader reuses an existing loader with
        // that id instead of starting a new query.
        getActivity().getSupportLoaderManager().initLoader(getResources().getInteger(LayoutIds.activities_loader_id), null, this.activitiesLoaderCallbacks);
        if (getArguments() != null) {
            // -1 marks an absent TITLE_RES_ID argument, in which case the title is left unchanged.
            int titleId = getArguments().getInt("TITLE_RES_ID", -1);
            if (titleId != -1) {
                setTitle(titleId);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        getActivity().invalidateOptionsMenu();
        // The second argument is passed as true; the result of the request arrives elsewhere, and
        // the my-location layer is turned on there via the RefreshMap event.
        PermissionUtils.requestLocationPermission(getActivity(), true);
    }

    /**
     * EventBus delivers RefreshMap on the main thread; it enables the my-location layer and
     * restarts the refresh chain so a new fetch starts immediately.
     */
    public void onEventMainThread(RefreshMap event) {
        if (this.map != null) {
            this.map.setMyLocationEnabled(true);
        }
        startLiveRefresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The map type dialog exists only after onMapReady, so the item does nothing before the
        // map is ready.
        if (menuItem.getItemId() == ResourceIds2.action_map_type && this.myLocationHelper != null) {
            this.myLocationHelper.show();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The register call is guarded because onResume can run again while still registered;
        // onStop unregisters, pairing with this call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshing runs from onStart to onStop, so no requests are made while the fragment is
        // not visible.
        startLiveRefresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopLiveRefresh();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires mapFragment, assigned by initMapFragment during initViews.
        requestMapAsync();
    }

    /**
     * Requests the profiles for all given ids in one call, with the ids joined by
     * PaginatedRequests, and merges their images into the same LiveMapData.
     */
    private Observable fetchUserProfiles(LiveMapData liveMapData, List list) {
        return HealthDataService2.getInstance().fetchRootByIds(PaginatedRequests.joinIds(list))
                .map(profiles -> attachProfileMedia(liveMapData, (UserProfilesResult) profiles));
    }

    /**
     * Collects creator ids only for moves whose profile image link is null or empty; moves or
     * creators that are null are skipped. An empty result lets loadMapData skip the profile
     * request.
     */
    private List collectUserIds(LiveMapData liveMapData) {
        List userIds = new ArrayList();
        if (liveMapData.getUserMoveList() != null) {
            for (UserMove move : liveMapData.getUserMoveList()) {
                if (!(move == null || move.getCreator() == null)) {
                    String profileImageHref = AppUtils.getProfileImageHref(move);
                    if (CommonUtils.isNullOrEmptyText(profileImageHref)) {
                        userIds.add(move.getCreator().getId());
                    }
                }
            }
        }
        return userIds;
    }

    /**
     * For each returned profile with a non-empty image link, adds a medium of type "profile" with
     * a single image format to every move whose creator id equals the profile id; profiles without
     * a link add nothing.
     */
    private static LiveMapData attachProfileMedia(LiveMapData liveMapData, UserProfilesResult userProfilesResult) {
        if (CommonUtils.isNotEmptyCollection(userProfilesResult.getData())) {
            for (UserProfileResult userProfileResult : userProfilesResult.getData()) {
                String href = AppUtils.getProfileImageHref(userProfileResult);
                if (!(CommonUtils.isNullOrEmptyText(href) || liveMapData.getUserMoveList() == null)) {
                    for (UserMove move : liveMapData.getUserMoveList()) {
                        if (move.getCreator() != null && move.getCreator().getId().equals(userProfileResult.getId())) {
                            move.getMedia().add(new Medium.MediumBuilder()
                                    .formats( Collections.singletonList(new Format.FormatBuilder().href(href).type(Format.Type.IMAGE.getType()).build()))
                                    .type("profile")
                                    .build());
                        }
                    }
                }
            }
        }
        return liveMapData;
    }

    private Unit openWorkoutDetails(MarkerWrapper markerWrapper) {
        // The marker title is parsed as an index into both the move and user lists, matching the
        // position i passed to MapMarkerTarget in updateMapCamera.
        int id = Integer.parseInt(markerWrapper.getTitle());
        WorkoutDetailsActivity.launch(getActivity(), String.valueOf(((UserMove) this.liveMapData.getUserMoveList().get(id)).getId()), String.valueOf(((UserProfileResult) this.liveMapData.getUserList().get(id)).getId()), false);
        // The Unit return exists only to satisfy the listener type; the value itself is unused.
        return null;
    }

    private void onMapReady(ChallengeBoundsListener googleMap) {
        this.map = googleMap;
        if (this.map != null) {
            // The map type dialog and the info window adapter are created here because both need
            // the map instance.
            this.myLocationHelper = new MapTypeDialog(getActivity(), this.map);
            binding.mapView.setVisibility(View.VISIBLE);
            this.map.setInfoWindowAdapter(new MapMarkerInfoAdapter(getActivity()));
            if (this.map.getUiSettings() != null) {
                this.map.getUiSettings().setCompassEnabled(true);
                this.map.getUiSettings().setZoomControlsEnabled(true);
            }
            // A result of 0 is PackageManager.PERMISSION_GRANTED; the my-location layer is enabled
            // only when both fine and coarse location are granted.
            if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION") == 0 && ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                this.map.setMyLocationEnabled(true);
            }
            this.map.setOnInfoWindowClickListener(marker -> openWorkoutDetails((MarkerWrapper) marker));
        }
    }

    /**
     * The interval tick value is ignored; each tick just triggers a new live map request.
     */
    private static ObservableSource<LiveMapData> fetchMapData(Long aLong) {
        return HealthDataService2.getInstance().fetchLiveMap();
    }

    /**
     * Avoids the profile request when every move already has a profile image link.
     */
    private ObservableSource<LiveMapData> loadMapData(LiveMapData liveMapData) {
        List userIds = collectUserIds(liveMapData);
        return userIds.isEmpty() ? Observable.just(liveMapData) : fetchUserProfiles(liveMapData, userIds);
    }

    /**
     * Markers are removed one by one and the map is also cleared before the new data is stored, so
     * no marker from the previous refresh stays visible or indexes into the new lists.
     */
    private void showMapData(LiveMapData liveMapData) {
        if (this.map != null) {
            for (MapMarkerTarget mapMarkerTarget : (List<MapMarkerTarget>) this.markers) {
                mapMarkerTarget.getMarker().remove();
            }
            this.map.clear();
            this.markers.clear();
            this.liveMapData = liveMapData;
            updateMapCamera();
        }
    }

    private void updateMapCamera() {
        // Falls back to a default camera when there is no data or the move and user lists differ
        // in size, since markers index both lists together. The last network location is used at
        // zoom LocationHelper.retryLimit, otherwise the stored map location with its own zoom.
        if (this.liveMapData == null || CommonUtils.isNullOrEmptyCollection(this.liveMapData.getUserMoveList()) || CommonUtils.isNullOrEmptyCollection(this.liveMapData.getUserList()) || this.liveMapData.getUserMoveList().size() != this.liveMapData.getUserList().size()) {
            if (this.map != null) {
                Location lastKnownLocationFor = LocationHelper.getLastKnownLocationFor("network");
                if (lastKnownLocationFor == null) {
                    AppSettings.MapLocation mapLocation = AppSettings.getStoredLocation();
                    this.map.moveCamera(CameraUpdateFactory2.newLatLngZoom(new LatLng(mapLocation.getLatitude(), mapLocation.getLongitude()), mapLocation.getZoom()));
                } else {
                    this.map.moveCamera(CameraUpdateFactory2.newLatLngZoom(new LatLng(lastKnownLocationFor.getLatitude(), lastKnownLocationFor.getLongitude()), LocationHelper.retryLimit));
                }
            }
            return;
        }
        List<UserMove> userMoves = this.liveMapData.getUserMoveList();
        // One marker per move that has samples, placed at the last sample; moves without samples
        // get no marker, but the index i still refers to the move's position in the full list.
        for (int i = 0; i < userMoves.size(); i++) {
            UserMove move = userMoves.get(i);
            if (!(move == null || move == null)) {
                String profileImageHref = CommonUtils.nullToEmptyString(AppUtils.getProfileImageHref(move));
                List<MoveSample> samples = move.getSamples();
                if (!CommonUtils.isNullOrEmptyCollection(samples)) {
                    MoveSample moveSample = samples.get(samples.size() - 1);
                    final MapMarkerTarget mapMarkerTarget = new MapMarkerTarget(getActivity(), i, new LatLng(moveSample.getLat().doubleValue(), moveSample.getLng().doubleValue()), profileImageHref, this);
                    this.markers.add(mapMarkerTarget);
                    mapMarkerTarget.loadIcon();
                }
            }
        }
        // With exactly one move, the camera jumps to its last sample at zoom 15; if that move has
        // no samples the camera is not moved.
        if (userMoves.size() == 1) {
            if (this.map != null) {
                if (!(userMoves.get(0) == null || userMoves.get(0) == null)) {
                    List<MoveSample> soleSamples = userMoves.get(0).getSamples();
                    if (!CommonUtils.isNullOrEmptyCollection(soleSamples)) {
                        MoveSample lastSample = soleSamples.get(soleSamples.size() - 1);
                        this.map.moveCamera(CameraUpdateFactory2.newLatLngZoom(new LatLng(lastSample.getLat().doubleValue(), lastSample.getLng().doubleValue()), 15.0f));
                    }
                }
            }
        } else {
            // With several moves, the bounds cover every marker position; with no markers the
            // builder gets no points, and the camera moves only when build() returns non-null
            // bounds.
            LatLngBoundsWrapper.LatLngBoundsBuilder boundsBuilder = new LatLngBoundsWrapper.LatLngBoundsBuilder();
            for (int markerIndex = 0; markerIndex < this.markers.size(); markerIndex++) {
                LatLng latLng = ((MapMarkerTarget) this.markers.get(markerIndex)).getMarker().getPosition();
                if (latLng != null) {
                    boundsBuilder.include(latLng);
                }
            }
            if (!this.markers.isEmpty()) {
                LatLng firstPosition = ((MapMarkerTarget) this.markers.get(0)).getMarker().getPosition();
                // extends the bounds one degree north of the first marker
                if (!(firstPosition == null || firstPosition.getLatitude() == null || firstPosition.getLongitude() == null)) {
                    boundsBuilder.include(new LatLng(firstPosition.getLatitude().doubleValue() + 1.0d, firstPosition.getLongitude().doubleValue()));
                }
            }
            LatLngBoundsWrapper bounds = boundsBuilder.build();
            if (bounds != null) {
                // The padding comes from a dimension resource in pixels, and the move is animated
                // rather than instant.
                CameraUpdateWrapper cameraUpdate = CameraUpdateFactory2.newLatLngBounds(bounds, getResources().getDimensionPixelSize(DrawableIds.map_bounds_padding));
                ChallengeBoundsListener googleMap = this.map;
                if (!(googleMap == null || cameraUpdate == null)) {
                    googleMap.animateCamera(cameraUpdate);
                }
            }
        }
    }

    /**
     * Walks backwards so that removing an entry does not shift the indices still to be checked.
     * Each match is removed from the user list and the move list at the same index, keeping the
     * two lists parallel. For example, with users [A, me, B], index 1 is removed from both lists,
     * leaving [A, B].
     */
    private LiveMapData removeCurrentUser(LiveMapData liveMapData) {
        if (liveMapData.getUserMoveList() != null) {
            for (int userCounter = liveMapData.getUserMoveList().size() - 1; userCounter >= 0; userCounter--) {
                // Reads getUserList() by the move list's index, so this assumes the user list is
                // at least as long as the move list.
                if (((UserProfileResult) liveMapData.getUserList().get(userCounter)).getId().equals(liveMapData.getCurrentUser().getId())) {
                    liveMapData.getUserList().remove(userCounter);
                    liveMapData.getUserMoveList().remove(userCounter);
                }
            }
        }
        return liveMapData;
    }

    private void requestMapAsync() {
        // The map arrives later through onMapReady; until then map stays null.
        this.mapFragment.setMapCallback(LiveMapFragment.this::onMapReady);
    }

    private void startLiveRefresh() {
        // Any previous chain is disposed first, so repeated calls from onStart and RefreshMap
        // never leave two intervals running.
        stopLiveRefresh();
        // The interval emits immediately and then every minute, and each tick runs fetch,
        // current-user removal and profile loading in turn. Errors are only logged, and an error
        // also ends this subscription until startLiveRefresh is called again.
        this.refreshSubscription = Observable.interval(0, 1, TimeUnit.MINUTES)
                .flatMap(LiveMapFragment::fetchMapData)
                .map(data -> removeCurrentUser((LiveMapData) data))
                .flatMap(LiveMapFragment.this::loadMapData)
                .compose(PaginatedRequests.asyncTransformer())
                .subscribe(data -> showMapData((LiveMapData) data),
                        error -> Logger2.logException((Throwable) error));
    }

    private void stopLiveRefresh() {
        if (this.refreshSubscription != null && !this.refreshSubscription.isDisposed()) {
            this.refreshSubscription.dispose();
        }
    }

    /**
     * Builds the info window body for a marker from the move and user at the index stored in the
     * marker's title.
     */
    public class MapMarkerInfoAdapter implements ChallengeBoundsListener.InfoWindowAdapter {
        private final View contentView;

        public MapMarkerInfoAdapter(Context context) {
            // A single view is inflated once and reused for every marker, so fields not set on a
            // later call keep their earlier text.
            contentView = LayoutInflater.from(context).inflate(MiscResourceIds.live_map_info_window, null);
        }

        @Override
        public View getInfoWindow(MarkerWrapper marker) {
            return null;
        }

        @Override
        public View getInfoContents(MarkerWrapper marker) {
            final TextView tvTitle = contentView.findViewById(ResourceIds2.info_title);
            final TextView tvSnippet = contentView.findViewById(ResourceIds2.info_snippet);
            final ActivityTypeIconView ivIcon = contentView.findViewById(ResourceIds2.info_activity_icon);

            int arrayIndex = Integer.parseInt(marker.getTitle());
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(2);
            // Distance is divided by 1000 and shown with at most two fraction digits; e.g. 12345.0
            // becomes 12.345 and is shown as "12.35" (or the locale's equivalent). A null distance
            // shows 0.
            Double distance = (((UserMove) LiveMapFragment.this.liveMapData.getUserMoveList().get(arrayIndex)).getDistance()) != null ?
                    (((UserMove) LiveMapFragment.this.liveMapData.getUserMoveList().get(arrayIndex)).getDistance())/1000 : 0;
            String distanceToDisplay = nf.format(distance);


            // A null duration becomes 0; otherwise the value is truncated to an int before being
            // formatted with the suffix resource.
            long duration = (((UserMove) LiveMapFragment.this.liveMapData.getUserMoveList().get(arrayIndex)).getDuration()) != null ?
                    (((UserMove) LiveMapFragment.this.liveMapData.getUserMoveList().get(arrayIndex)).getDuration().intValue()) : 0;
            String durationToDisplay = getString(ResourceIds.duration_label) + " " + DateUtils2.formatDurationWithSuffix(duration, " " + getString(ResourceIds.duration_suffix));

            tvTitle.setText(((UserProfileResult) LiveMapFragment.this.liveMapData.getUserList().get(arrayIndex)).getDisplayName());
            // Scans the catalog from the first row for the row whose Key equals the move's
            // activity and whose Icon is non-empty; only then are the icon and snippet set, and
            // the scan stops. With no match, both keep whatever they showed before.
            if (LiveMapFragment.this.activitiesCursor2 != null) {
                LiveMapFragment.this.activitiesCursor2.moveToFirst();
                while (!LiveMapFragment.this.activitiesCursor2.isAfterLast()) {
                    if (((UserMove) LiveMapFragment.this.liveMapData.getUserMoveList().get(arrayIndex)).getActivity().equals(LiveMapFragment.this.activitiesCursor2.getString(LiveMapFragment.this.activitiesCursor2.getColumnIndexOrThrow("Key")))) {
                        int iconCodeColumnIndex = LiveMapFragment.this.activitiesCursor2.getColumnIndexOrThrow("Icon");
                        if (!TextUtils.isEmpty(LiveMapFragment.this.activitiesCursor2.getString(iconCodeColumnIndex))) {
                            ivIcon.setIconCode(LiveMapFragment.this.activitiesCursor2.getString(iconCodeColumnIndex));
                            tvSnippet.setText(
                                    LiveMapFragment.this.activitiesCursor2.getString(LiveMapFragment.this.activitiesCursor2.getColumnIndexOrThrow("Name")) + " " +
                                    distanceToDisplay + " " + getString(ResourceIds.distance_unit) + " " + durationToDisplay);
                            Logger2.logVerbose("activitiesData=CHOOSE-->" + LiveMapFragment.this.activitiesCursor2.getString(LiveMapFragment.this.activitiesCursor2.getColumnIndexOrThrow("Key")));
                            break;
                        }
                    }
                    LiveMapFragment.this.activitiesCursor2.moveToNext();
                }
            }
            return contentView;
        }
    }
}
