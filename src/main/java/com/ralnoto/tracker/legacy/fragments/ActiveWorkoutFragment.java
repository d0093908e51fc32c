/*
 * Drives the live workout screen: an elapsed-time chronometer, track and pause buttons, and child
 * fragments for the header, heart-rate chart and route, splits list and media gallery, with a
 * switch between the normal view and the splits list. Tracking state comes from TrackService's
 * static flags and the app settings. Changes arrive through sticky EventBus events, a
 * shared-preference listener and button clicks, and all of them end in updateChronometerAndButtons
 * and refreshTrackingState. While a workout is started, two cursor loaders feed trackpoints to the
 * chart and header route and the workout row to the header, and computeSplits builds the splits
 * separately from the database. When discardWorkout gets a workout, it saves the feeling, starts
 * the upload and waits for a local broadcast whose result leads to an error toast, a sharing
 * dialog or a plain finish; a result that arrives in the background is held until onStart.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;

import com.activeandroid.content.ContentProvider;
import com.activeandroid.query.Select;
import com.fenveria.mapwrapper.api.model.LatLng;
import com.ralnoto.tracker.legacy.activities.SplitsMapActivity;
import com.ralnoto.tracker.legacy.activities.WorkoutCockpitActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.common.Foreground;
import com.ralnoto.tracker.legacy.holders.ListHolder;
import com.ralnoto.tracker.legacy.holders.ListHolder2;
import com.ralnoto.tracker.legacy.holders.ListPair;
import com.ralnoto.tracker.legacy.model.beans.Split;
import com.ralnoto.tracker.legacy.model.beans.Trackpoints;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.db.CatalogActivity;
import com.ralnoto.tracker.legacy.model.db.Workout;
import com.ralnoto.tracker.legacy.model.db.WorkoutMedia;
import com.ralnoto.tracker.legacy.model.events.TrackLimitationEvent;
import com.ralnoto.tracker.legacy.model.events.TrackOutOfRangeEvent;
import com.ralnoto.tracker.legacy.model.events.TrackStartEvent;
import com.ralnoto.tracker.legacy.network.service.MoveService;
import com.ralnoto.tracker.legacy.track.TrackService;
import com.ralnoto.tracker.legacy.utils.AnalyticsTracker;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.DelegatingCursor;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.MeasureFormatter;
import com.ralnoto.tracker.legacy.utils.SplitUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.TrackpointUtils;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.view.UiIconView;

import app.core.AttrIds;
import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.ToolbarBinder;
import app.core.TrackerApplication;
import navigation.ActivityClassProvider;
import app.network3.ApiClient;
import app.network3.ResourceLink;
import app.sharing.WorkoutSharingFragment;
import callbacks.BackPressHandler;
import app.workout.WorkoutHelper;

import app.async.AndroidSchedulers;

import kotlin.Unit;

import io.reactivex.disposables.CompositeDisposable;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import map.overlay.LatLngBoundsWrapper;

import ui.dialogs.SaveWorkoutDialogFragment;

public class ActiveWorkoutFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, BackPressHandler {

    /**
     * Formats an elapsed duration by treating the millisecond count as a Date, so 3,725,000 ms
     * prints as 01:02:05; because the pattern uses HH, durations of 24 hours or more wrap back to
     * 00.
     */
    private static final DateFormat timeFormat = DateUtils2.createDateFormat("HH:mm:ss");
    private ScrollView scrollView;
    private FrameLayout splitsContainer;
    private Chronometer elapsedTimer;
    private ImageView pauseButton;
    private Button trackButton;
    private TrackHeaderFragment headerFragment;
    private SplitsFragment splitsFragment;
    /**
     * True while the splits list replaces the normal view; while it is set, the trackpoint loader
     * does not publish the route or chart.
     */
    private boolean splitsVisible = false;
    private SaveWorkoutDialogFragment resumeDialogFragment;
    private HeartRateFragment mapFragment;
    /**
     * Set in onResume when the current catalog activity lists a route or trackpoints value and
     * routes are enabled in settings; nothing here sets it back to false, and it decides which
     * toolbar buttons setMapCockpitActions shows.
     */
    boolean hasRoute = false;

    private GalleryFragment mediaFragment;
    private String mediaFragmentTag = GalleryFragment.class.getSimpleName();
    private CompositeDisposable disposables = new CompositeDisposable();
    private Dialog speedLimitDialog;
    private Dialog gpsLimitDialog;
    /**
     * Static, so every instance shares these: activityKey is written in onResume and picks the
     * split label length in computeSplits, and splitDistance is written by loadSplitDistance and
     * is the split length compared against trackpoint distances.
     */
    private static String activityKey;
    private static double splitDistance;
    /**
     * Holds a workout result broadcast received while the app was in the background, until
     * checkPendingWorkoutRequest handles it from onStart.
     */
    private Intent pendingIntent;
    /**
     * Local id of the workout whose upload result is awaited; -1 means none is awaited.
     */
    private long pendingWorkoutId = -1;

    static {
        // Without UTC the device offset would be added to every duration, so an elapsed 0 would
        // show 01:00:00 at UTC+1.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Shared by the out-of-range event and the limit-exceeded check in onStart; it stops tracking
     * whichever button is pressed.
     */
    private DialogInterface.OnClickListener stopTrackingListener = (dialog, which) ->
        onOutOfRangeConfirm(dialog, which);

    /**
     * Registered only by saveFeelingAndRegister. It acts on a broadcast only when its
     * LOCAL_WORKOUT_ID equals pendingWorkoutId, then clears the id and unregisters itself so that
     * later broadcasts are not handled.
     */
    private final BroadcastReceiver workoutRequestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long localWorkoutId = intent.getLongExtra("LOCAL_WORKOUT_ID", -1L);
            if (pendingWorkoutId == localWorkoutId) {
                pendingWorkoutId = -1;
                LocalBroadcastManager.getInstance(TrackerApplication.getInstance2()).unregisterReceiver(this);
                if (intent.hasExtra("WORKOUT_REQUEST_STATUS")) {
                    // Handling the result opens dialogs and may finish the activity, so in the
                    // background the intent is kept in pendingIntent and replayed by
                    // checkPendingWorkoutRequest.
                    if (Foreground.isInForeground()) {
                        handleWorkoutResult(intent);
                    } else {
                        pendingIntent = intent;
                    }
                }
            }

        }
    };

    /**
     * EventBus calls onEventMainThread handlers on the main thread; registerSticky in onStart and
     * startTracking also replays sticky events posted while this fragment was unregistered.
     */
    public void onEventMainThread(TrackOutOfRangeEvent event) {
        DialogHelper.showRequiredDialog(getActivity(), stopTrackingListener);
    }

    public void onEventMainThread(TrackStartEvent event) {
        boolean tracking = event.isTracking();

        // Tracking that is on with a null stopped-from-notification flag means it resumed
        // normally, so an open save-or-resume dialog no longer applies and is dismissed.
        if (event.isTracking() && event.isStoppedFromNotification() == null) {
            if (resumeDialogFragment != null && resumeDialogFragment.isVisible()) {
                resumeDialogFragment.dismiss();
            }
        }

        refreshTrackingState(event.isTracking(), event.isStoppedFromNotification());
        // initLoader reuses an existing loader with the same id, so repeated start events do not
        // duplicate the trackpoint loader (50228) or the workout loader (43798).
        if (tracking && TrackService.isWorkoutStarted()) {
            getActivity().getSupportLoaderManager().initLoader(50228, null, trackpointsLoaderCallbacks);
            getActivity().getSupportLoaderManager().initLoader(43798, null, workoutLoaderCallbacks);
            mapFragment.startHeartRateLoader();
        }

        // Removing the sticky event keeps it from being delivered again on the next registration.
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Gallery items posted as ListHolder go straight into the existing media fragment; when none
     * exists yet they are dropped, because the sticky event has already been removed.
     */
    public void onEventMainThread(ListHolder listHolder) {
        EventBus.getDefault().removeStickyEvent(listHolder);

        if (mediaFragment != null) {
            mediaFragment.setGalleryItems(listHolder.getItems());
        }
    }

    /**
     * ListHolder2 is what onStop posts. On re-registration it goes through showMediaFragment,
     * which builds a gallery with these items or fills an existing gallery only if that gallery is
     * empty.
     */
    public void onEventMainThread(ListHolder2 listHolder) {
        EventBus.getDefault().removeStickyEvent(listHolder);

        ArrayList items = new ArrayList<>();
        items.addAll(listHolder.getItems());

        showMediaFragment(items);
    }

    /**
     * Both dialogs are built together on the first event, so checking only speedLimitDialog covers
     * gpsLimitDialog as well.
     */
    public void onEventMainThread(TrackLimitationEvent event) {
        if (speedLimitDialog == null) {
            createDialogs();
        }

        // Without a context the event is not removed, so it stays sticky and is replayed on the
        // next registration.
        if (getContext() != null) {
            if (TrackLimitationEvent.HANDLE_SPEED_LIMIT_TYPE.equals(event.handleType)) {
                if (event.showWarning && !speedLimitDialog.isShowing()) {
                    speedLimitDialog.show();
                }
                if (!event.showWarning && speedLimitDialog.isShowing()) {
                    speedLimitDialog.dismiss();
                }
            } else if (TrackLimitationEvent.HANDLE_GPS_LIMIT_TYPE.equals(event.handleType)) {
                // Each dialog is shown or dismissed only when its visibility differs from the
                // event's showWarning flag.
                if (event.showWarning && !gpsLimitDialog.isShowing()) {
                    gpsLimitDialog.show();
                } else if (!event.showWarning && gpsLimitDialog.isShowing()) {
                    gpsLimitDialog.dismiss();
                }
            }

            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * Only applies inside WorkoutCockpitActivity. With a route the toolbar gets both the splits
     * button and the splits-map button; otherwise it gets only the splits-map button.
     */
    private void setMapCockpitActions() {
        if (getActivity() instanceof WorkoutCockpitActivity) {
            final WorkoutCockpitActivity ctx = ((WorkoutCockpitActivity) getActivity());

            ToolbarBinder.ToolbarButton splitsMapButton = new ToolbarBinder.ToolbarButton(ContextCompat.getDrawable(ctx, DrawableIds.ic_splits_map), () -> openSplitsMap());
            ToolbarBinder.ToolbarButton showSplitsButton = new ToolbarBinder.ToolbarButton(ContextCompat.getDrawable(ctx, DrawableIds.ic_splits), () -> showSplitsFromCockpit());

            ctx.showScreen(ResourceIds.title_workout, null);

            if (hasRoute) {
                ctx.showScreenPair(showSplitsButton, splitsMapButton);
            } else {
                ctx.showScreenPair(splitsMapButton, null);
            }
        }
    }

    /**
     * Refreshes the chronometer and buttons, then opens the save dialog in three cases: tracking
     * stopped while a workout is started, tracking stopped from the notification, or tracking
     * active while settings report a pending resume.
     */
    private void refreshTrackingState(boolean active, Boolean stoppedFromNotification) {
        updateChronometerAndButtons();

        if ((!active && TrackService.isWorkoutStarted())
                || (stoppedFromNotification != null && stoppedFromNotification)
                || (active && TrackerApplication.getInstance2().getSettings().isResumePending())) {
            // A dialog that is already visible is kept, so repeated calls from events and onStart
            // do not stack dialogs.
            if (resumeDialogFragment == null || !resumeDialogFragment.isVisible()) {
                // Reads mediaFragment, which onCreateView sets through showMediaFragment, so this
                // must not run before the view is created.
                resumeDialogFragment = SaveWorkoutDialogFragment.newInstance(getChildFragmentManager(),
                        TrackerApplication.getInstance2().getSettings().getWorkoutId(),
                        new ArrayList<>(mediaFragment.getGalleryItems()), stoppedFromNotification);
            }
        }
    }

    /**
     * Returns early until onCreateView has found all three views, so events that arrive before the
     * view exists change nothing here.
     */
    private void updateChronometerAndButtons() {
        if (elapsedTimer == null || trackButton == null || pauseButton == null) {
            return;
        }

        boolean active = TrackService.isRunning();
        if (!active) {
            // A stopped service sets the base to now, so the display reads 00:00:00.
            elapsedTimer.setBase(System.currentTimeMillis());
        } else {
            // The base is the start time plus the paused duration, so pauses do not count: a start
            // at 10:00:00 with 120 s paused, read at 10:10:00, gives 480 s, shown as 00:08:00. The
            // base uses wall-clock time to match updateChronometerText, which subtracts it from
            // currentTimeMillis.
            elapsedTimer.setBase(TrackerApplication.getInstance2().getSettings().getStartTime() +
                    TrackerApplication.getInstance2().getSettings().getPausedDuration());
        }
        long elapsed = System.currentTimeMillis() - elapsedTimer.getBase();
        // Sets the text directly so the value shows before the first tick arrives.
        elapsedTimer.setText(timeFormat.format(new Date(elapsed)));

        if (active) {
            trackButton.setText(ResourceIds.track_button_active);
            pauseButton.setVisibility(View.VISIBLE);
            // A selected pause button means tracking is running and not paused; onClick reads this
            // to choose between pause and resume.
            pauseButton.setSelected(!TrackService.isPaused());
            // Limit warnings only apply while paused, so both dialogs are closed once tracking
            // runs unpaused.
            if (!TrackService.isPaused()) {
                if (speedLimitDialog != null && speedLimitDialog.isShowing()) {
                    speedLimitDialog.dismiss();
                }
                if (gpsLimitDialog != null && gpsLimitDialog.isShowing()) {
                    gpsLimitDialog.dismiss();
                }
            }
            if (TrackService.isPaused()) {
                elapsedTimer.stop();
            } else {
                elapsedTimer.start();
            }
        } else {
            trackButton.setText(ResourceIds.track_button_inactive);
            pauseButton.setVisibility(View.INVISIBLE);
            elapsedTimer.stop();
        }

        trackButton.setSelected(active);
        updateButtonStyle();
    }

    /**
     * Hides the header, map and media, shows the splits fragment and records this on the child
     * back stack. The list comes synchronously from computeSplits, not from the loader.
     */
    private void showSplits() {
        splitsVisible = true;
        splitsContainer.setVisibility(View.VISIBLE);
        scrollView.setVisibility(getActivity() instanceof WorkoutCockpitActivity ? View.GONE : View.GONE);

        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        trans.hide(headerFragment);
        trans.hide(mapFragment);
        trans.show(splitsFragment);
        setBackCockpitAction();

        showSplitList(computeSplits());

        trans.hide(mediaFragment);

        // onBackPressed counts this back-stack entry to choose between hiding the splits and
        // closing the activity.
        trans.addToBackStack(null);
        FragmentTransactions.commitSafely(trans);


        // Only restarts a trackpoint loader that already exists; it never creates one here.
        if (getActivity().getSupportLoaderManager().getLoader(50228) != null) {
            getActivity().getSupportLoaderManager().restartLoader(50228, null, trackpointsLoaderCallbacks);
        }
    }

    /**
     * Reads the button style from a theme attribute chosen by the running state. When no style
     * resolves (0 or less), the default background drawable and white text are used.
     */
    private void updateButtonStyle() {
        if (getContext() == null) {
            return;
        }

        int resId = DrawableIds.track_button_background;
        final int textColor;
        final int styleId;

        if (TrackService.isRunning()) {
            styleId = BrandingHelper.getAttrResId(getContext(), AttrIds.track_button_active_style);
        } else {
            styleId = BrandingHelper.getAttrResId(getContext(), AttrIds.track_button_inactive_style);
        }

        if (styleId > 0) {
            resId = BrandingHelper.getStyledResId(getContext(), styleId, android.R.attr.background);
            textColor = BrandingHelper.getStyledColorOrFallback(getContext(), styleId,
                    android.R.attr.textColor, android.R.color.white);
        } else {
            textColor = Color.WHITE;
        }

        trackButton.setBackgroundResource(resId);
        trackButton.setTextColor(textColor);
    }

    /**
     * Sends the chart points and polylines from the trackpoint loader to the heart-rate fragment
     * as one ListPair.
     */
    private void publishRoute(List locations, List speeds) {
        ListPair listPair = new ListPair(locations, speeds);

        mapFragment.showSpeedAndAscent(listPair);
    }

    /**
     * Called from onStart. While an upload result is still awaited, it shows a cancellable
     * progress dialog, and cancelling discards the workout with the workout_discarded message;
     * otherwise it replays a result stored while in the background.
     */
    private void checkPendingWorkoutRequest() {
        if (pendingWorkoutId != -1) {
            DialogHelper.getInstance().showProgressWithCancel(getActivity(), (dialog, which) -> onDiscardDialogClick(dialog, which));
        } else if (pendingIntent != null) {
            handleWorkoutResult(pendingIntent);
        }
    }

    /**
     * Both limit dialogs share one listener: the negative button leads to the save dialog and the
     * positive button relaunches the service. Neither dialog can be cancelled, so the user must
     * choose.
     */
    private void createDialogs() {
        DialogInterface.OnClickListener listener =
                (dialog, which) -> ActiveWorkoutFragment.this.onResumeDialogClick(dialog, which);

        speedLimitDialog = DialogHelper.newAlertBuilder(getActivity())
                .setMessage(ResourceIds.speed_limit_warning)
                .setNegativeButton(ResourceIds.finish_workout, listener)
                .setPositiveButton(ResourceIds.continue_workout, listener)
                .setCancelable(false)
                .create();

        gpsLimitDialog = DialogHelper.newAlertBuilder(getActivity())
                .setMessage(ResourceIds.gps_limit_warning)
                .setNegativeButton(ResourceIds.finish_workout, listener)
                .setPositiveButton(ResourceIds.continue_workout, listener)
                .setCancelable(false)
                .create();
    }

    /**
     * Splits the current workout's trackpoints into fixed-length splits at multiples of
     * splitDistance, comparing against the cumulative getDst values. Each split gets the seconds
     * spent inside it, interpolated at the boundary, and the mean of its segment speeds.
     */
    private ArrayList<Split> computeSplits() {

        // Stays null when there is no current workout, and the empty check below turns that into
        // an empty list.
        List<com.ralnoto.tracker.legacy.model.db.Trackpoints> fullList = null;
        if (WorkoutHelper.findCurrentWorkout() != null) {
            fullList = new Select()
                    .from(com.ralnoto.tracker.legacy.model.db.Trackpoints.class)
                    .and("Workout = ?", TrackerApplication.getInstance2().getSettings().getWorkoutId().toString()).execute();
        }

        ArrayList<Split> splits = new ArrayList<>();
        // Splits need at least one trackpoint and routes enabled in settings; otherwise an empty
        // list is returned.
        if (!CommonUtils.isNotEmptyCollection(fullList) || !TrackerApplication.getInstance2().getSettings().isRouteEnabled()) {
            return splits;
        }

        int size = fullList.size();
        com.ralnoto.tracker.legacy.model.db.Trackpoints prev = fullList.get(0);

        // count is the number of segments with a nonzero duration, time is the sum of their
        // speeds, and secs is the seconds since the last split boundary.
        double count = 0;
        double time = 0;
        long secs = 0;

        Double distance = splitDistance;
        int splitCount = 1;
        for (int i = 1; i < size; i++) {
            com.ralnoto.tracker.legacy.model.db.Trackpoints pt = fullList.get(i);
            // Below the boundary, each segment adds to the totals. Durations are whole seconds
            // truncated by integer division, so a segment shorter than one second counts as 0 and
            // is skipped.
            if (pt.getDst() < distance) {
                long diff = (DateUtils2.parseUtcDate(pt.getTime()).getTime()
                        - DateUtils2.parseUtcDate(prev.getTime()).getTime()) / 1000L;
                if (diff != 0) {
                    count++;
                    double speed = (pt.getDst() - prev.getDst()) / diff;
                    time += speed;
                    secs += diff;
                }
            } else {
                // The point reaches or passes the boundary: the segment is added as usual, then
                // the split's time is interpolated back to the boundary.
                long diff = (DateUtils2.parseUtcDate(pt.getTime()).getTime()
                        - DateUtils2.parseUtcDate(prev.getTime()).getTime()) / 1000L;
                if (diff != 0) {
                    count++;
                    double speed = (pt.getDst() - prev.getDst()) / diff;
                    time += speed;
                    secs += diff;
                }
                double diff2 = pt.getDst() - prev.getDst();
                double diff3 = distance - prev.getDst();
                // ratio is the fraction of the segment that lies before the boundary. Example:
                // splitDistance 1000, prev at dst 950 and 300 s, pt at dst 1050 and 320 s, so diff
                // is 20 and ratio is 50 / 100 = 0.5.
                double ratio = diff3 / diff2;
                long diffSecs = secs;
                // Continuing the example, if secs was 300 before this segment it is now 320, and
                // diffSecs = 320 − 20 + round(20 × 0.5) = 310. A point exactly on the boundary
                // keeps the whole segment and leaves ratio unused.
                if (pt.getDst() > distance) {
                    diffSecs -= diff;
                    diffSecs += Math.round((double)diff * ratio);
                }
                // Moves the boundary one split further on, e.g. from 1000 to 2000.
                distance += splitDistance;
                // add new split and start over
                double meanSpeed = count == 0 ? 0 : time / count;
                final String speedStr = MeasureFormatter.formatSpeed(UnitConverter.feetToYards(meanSpeed));

                // The label's unit length comes from activityKey, set in onResume, and defaults to
                // 1. splitDistance instead comes from the speed-unit key.
                Double splitForKey = (Double) SplitUtils.getSplitMilesByKey().get(activityKey);
                double split = CommonUtils.doubleOrDefault(splitForKey, 1d);
                String unit = null;
                if (TrackerApplication.getInstance2().getSettings().isUnitMiles()) {
                    unit = "mile";
                } else {
                    unit = "kilometer";
                }

                // formatSplitTime receives the split's seconds plus the split length and unit name
                // for the label.
                String splitTime = SplitUtils.formatSplitTime(getContext(), diffSecs, new BigDecimal(split), unit);

                Split currsplit = new Split.Builder()
                        .index(splitCount++)
                        .time(splitTime)
                        .speed(speedStr)
                        .build();
                splits.add(currsplit);

                // Carries the part of the crossing segment beyond the boundary, 10 s in the
                // example, into the next split. count and time reset, so the crossing segment's
                // speed belongs only to the split just closed.
                secs -= diffSecs;
                // reset
                count = 0;
                time = 0;
            }
            prev = pt;
        }
        return splits;
    }

    /**
     * Chooses the toast message. The default is a generic error; a throwable classified as a
     * network error gives the network message; the inconsistent-workout flag overrides both
     * because it is checked last. Any exception while reading the extras is logged and the message
     * chosen so far is kept.
     */
    private int getRequestErrorMessage(Intent error) {
        int errorMessageResource = ResourceIds.workout_request_error;
        try {
            if (error.hasExtra("WORKOUT_REQUEST_STATUS_THROWABLE") &&
                    ErrorUtils.isNetworkError((Throwable) error.getSerializableExtra("WORKOUT_REQUEST_STATUS_THROWABLE"))) {
                errorMessageResource = ResourceIds.network_error;
            }
            if (error.getBooleanExtra("WORKOUT_REQUEST_STATUS_IS_INCONSISTENT_WORKOUT", false)) {
                errorMessageResource = ResourceIds.inconsistent_workout_error;
            }
        } catch (Throwable t) {
            Logger2.logException(t);
        }
        return errorMessageResource;
    }

    /**
     * Pops the entry added by showSplits, which shows the header, map and media again and hides
     * the splits, and restores the normal toolbar. The trackpoint loader is restarted because its
     * results were not published while the splits were visible.
     */
    private void hideSplits() {
        splitsVisible = false;
        scrollView.setVisibility(View.VISIBLE);
        setMapCockpitActions();
        getChildFragmentManager().popBackStack();

        if (getActivity().getSupportLoaderManager().getLoader(50228) != null) {
            getActivity().getSupportLoaderManager().restartLoader(50228, null, trackpointsLoaderCallbacks);
        }
    }

    /**
     * Reuses child fragments found by tag, so a recreated view does not add duplicates. The splits
     * fragment starts hidden with an empty list, and the caller commits the transaction.
     */
    private void attachChildFragments(FragmentTransaction transaction) {
        Fragment headerTmp = getChildFragmentManager().findFragmentByTag(TrackHeaderFragment.class.getName());
        Fragment mapTmp = getChildFragmentManager().findFragmentByTag(HeartRateFragment.class.getName());
        Fragment splitsTmp = getChildFragmentManager().findFragmentByTag(SplitsFragment.class.getName());

        headerFragment = (headerTmp instanceof TrackHeaderFragment) ? (TrackHeaderFragment) headerTmp : TrackHeaderFragment.newInstance();
        mapFragment = (mapTmp instanceof HeartRateFragment) ? (HeartRateFragment) mapTmp : new HeartRateFragment();
        splitsFragment = (splitsTmp instanceof SplitsFragment) ? (SplitsFragment) splitsTmp : SplitsFragment.newInstance(new ArrayList<Split>());
        transaction.replace(ResourceIds2.header_container, headerFragment, TrackHeaderFragment.class.getName());
        transaction.replace(ResourceIds2.map_container, mapFragment, HeartRateFragment.class.getName());
        transaction.replace(ResourceIds2.splits_container, splitsFragment, SplitsFragment.class.getName()).
                hide(splitsFragment);
    }

    private void showMediaFragment(ArrayList items) {
        Fragment tmp = getChildFragmentManager().findFragmentByTag(mediaFragmentTag);
        if (!(tmp instanceof GalleryFragment)) {
            // Items passed in take priority. Otherwise, while tracking, the media already saved
            // for the current workout is loaded from the database; in every other case the gallery
            // starts empty.
            if (items != null) {
                mediaFragment = GalleryFragment.newInstanceWithItems(true, true, items);
            } else if (TrackService.isRunning()) {
                List<WorkoutMedia> workoutMedia = new Select()
                        .from(WorkoutMedia.class)
                        .where("Workout=?", TrackerApplication.getInstance2().getSettings().getWorkoutId())
                        .execute();
                if (workoutMedia == null || workoutMedia.isEmpty()) {
                    mediaFragment = GalleryFragment.newInstance(true, true);
                } else {
                    mediaFragment = GalleryFragment.newInstanceWithItems(true, true, WorkoutHelper.toGalleryItems(workoutMedia));
                }
            } else {
                mediaFragment = GalleryFragment.newInstance(true, true);
            }

            // Commits its own transaction, separate from the one onCreateView builds.
            FragmentTransactions.commitSafely(getChildFragmentManager().beginTransaction().replace(ResourceIds2.media_container,
                    mediaFragment,
                    mediaFragmentTag));
        } else {
            mediaFragment = (GalleryFragment) tmp;
            // load saved state
            if (items != null && CommonUtils.isNullOrEmptyCollection(mediaFragment.getGalleryItems())) {
                mediaFragment.setGalleryItems(items);
            }
        }
    }

    /**
     * Click handler for both limit dialogs.
     */
    private void onResumeDialogClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                long workoutId = TrackerApplication.getInstance2().getSettings().getWorkoutId();
                // A workout id of -1 means there is no current workout, so no save dialog is
                // opened.
                if (workoutId != -1) {
                    SaveWorkoutDialogFragment.newInstance(getChildFragmentManager(), workoutId, new ArrayList<>(mediaFragment.getGalleryItems()), false);
                }
                break;
            case DialogInterface.BUTTON_POSITIVE:
                // continue tracking
                TrackService.launchService(getContext());
                break;
        }
    }

    private void onOutOfRangeConfirm(DialogInterface dialog, int buttonClicked) {
        // Stops tracking for whichever button was clicked.
        TrackService.stopIfRunning(getContext());
    }

    /**
     * Tick listener using the same formula as updateChronometerAndButtons, so ticks and manual
     * refreshes show the same value.
     */
    private static void updateChronometerText(Chronometer chrono) {
        long elapsed = System.currentTimeMillis() - chrono.getBase();
        chrono.setText(timeFormat.format(new Date(elapsed)));
    }

    /**
     * Stores the id and registers the receiver before saving and uploading, so the result
     * broadcast for this workout can be matched. Only the feeling is copied; the workout is marked
     * unsynced and saved, and the outcome comes back through workoutRequestReceiver.
     */
    private void saveFeelingAndRegister(Workout workout, Workout currentWorkout) {
        // A null id becomes -1.
        pendingWorkoutId = CommonUtils.longOrDefault(currentWorkout.getId(), -1L);
        LocalBroadcastManager.getInstance(TrackerApplication.getInstance2()).registerReceiver(workoutRequestReceiver,
            new IntentFilter("WORKOUT_REQUEST_STATUS_INTENT_FILTER"));
        currentWorkout.setFeeling(workout.getFeeling()).setSynced(false).save();
        WorkoutHelper.uploadPendingWorkouts();
    }

    /**
     * Runs on the ApiClient scheduler inside handleWorkoutResult, off the main thread.
     */
    private static UserMove loadUserMove(Intent intent) {
        UserMove userMove = MoveService.getInstance()
                .findWorkout(intent.getStringExtra("FENVERIA_WORKOUT_ID"),
                        true);
        if (userMove == null) {
            throw new IllegalArgumentException("userMove cannot be null");
        }
        return userMove;
    }

    private void finishAfterMoveDialog() {
        finishWithMessage(null);
    }

    /**
     * Opens the sharing fragment for the move's "self" link with the tracker's user id; dismissing
     * it finishes the activity without a message.
     */
    private void showMoveDialog(AnalyticsTracker tracker, UserMove userMove) {
        WorkoutSharingFragment workoutSharingFragment = WorkoutSharingFragment.newInstance(
                ResourceLink.findDecodedServerPath(userMove.getLinks(), "self"), tracker.getUserId());
        workoutSharingFragment.setDismissListener(() -> finishAfterMoveDialog());
        workoutSharingFragment.show(getActivity().getSupportFragmentManager(), WorkoutSharingFragment.class.getSimpleName());
        tracker.release();
    }

    /**
     * onBackFromCockpit, openSplitsMap and showSplitsFromCockpit return Unit so they can serve as
     * the Kotlin function actions of ToolbarButton.
     */
    private Unit onBackFromCockpit() {
        onBackPressed();
        return Unit.INSTANCE;
    }

    private Unit openSplitsMap() {
        if (getActivity() != null) {
            SplitsMapActivity.startTrackMode(getActivity(), true);
        }
        return Unit.INSTANCE;
    }

    private Unit showSplitsFromCockpit() {
        showSplits();
        return Unit.INSTANCE;
    }

    /**
     * The only action of the progress dialog opened by checkPendingWorkoutRequest: it discards the
     * workout and finishes with the workout_discarded message.
     */
    private void onDiscardDialogClick(DialogInterface dialog, int which) {
        discardWorkout(null, ResourceIds.workout_discarded);
    }

    public static ActiveWorkoutFragment newInstance() {
        // The arguments bundle is empty.
        Bundle args = new Bundle();

        ActiveWorkoutFragment fragment = new ActiveWorkoutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Callbacks for loader id 50228: the current workout's trackpoints in ascending Time order,
     * feeding the chart, route and header.
     */
    private final LoaderManager.LoaderCallbacks trackpointsLoaderCallbacks = new LoaderManager.LoaderCallbacks() {

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            long workoutId = TrackerApplication.getInstance2().getSettings().getWorkoutId();
            // When no workout is started, the loader is built from the activity alone, with no
            // query.
            if (TrackService.isWorkoutStarted()) {
                return new CursorLoader(getActivity(),
                        ContentProvider.createUri(com.ralnoto.tracker.legacy.model.db.Trackpoints.class, null),
                        null, "Workout = ?",
                        new String[]{String.valueOf(workoutId)},
                        DataRepository.orderAscending("Time"));
            } else {
                return new CursorLoader(getActivity());
            }
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onCursorLoaded(loader, (Cursor) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }

        // Shows a toast for a null cursor, and an empty split list for an empty result, without
        // touching the route or chart.
        public void onCursorLoaded(Loader loader, Cursor cursor) {
            if (cursor == null) {
                ToastUtils.showToast(getActivity(), ResourceIds.error_loading_data);
                return;
            }
            Cursor wrappedCursor = new DelegatingCursor(cursor);

            if (wrappedCursor.getCount() == 0) {
                showSplitList(new ArrayList<Split>());
                return;
            }

            final LatLngBoundsWrapper.LatLngBoundsBuilder boundsBuilder = new LatLngBoundsWrapper.LatLngBoundsBuilder();
            final ArrayList<LatLng> points = new ArrayList<LatLng>();
            final ArrayList chartPoints = new ArrayList<>();
            final ArrayList polylines = new ArrayList<>();
            List<Trackpoints> trackpoints = new ArrayList<>();

            // Every row is converted to Trackpoints first; the column indexes below are read from
            // the unwrapped cursor.
            wrappedCursor.moveToFirst();
            while (!wrappedCursor.isAfterLast()) {
                trackpoints.add(TrackpointUtils.fromCursor(wrappedCursor));
                wrappedCursor.moveToNext();
            }

            int latIndex = cursor.getColumnIndex("Lat");
            int lngIndex = cursor.getColumnIndex("Lng");

            Trackpoints prev = null;
            for (Trackpoints pt : trackpoints) {
                // For the first point, prev is the point itself, so the first chart pair joins the
                // point with itself.
                prev = prev == null ? pt : prev;
                TrackpointUtils.addChartPoints(chartPoints, polylines, prev, pt);
                // add route points
                LatLng location = new LatLng(pt.getLat(), pt.getLng());
                boundsBuilder.include(location);
                points.add(location);
                prev = pt;
            }

            // After the loop, the cursor's last row is appended to points as the current location.
            if (cursor.moveToLast()) {
                final LatLng currentLocationNullable =
                        new LatLng(cursor.getDouble(latIndex), cursor.getDouble(lngIndex));
                points.add(currentLocationNullable);
            }

            // While the splits list is shown, the route and chart are left as they are; hideSplits
            // restarts the loader to catch up.
            if (!splitsVisible) {
                publishRoute(chartPoints, polylines);
                showRouteOnHeader(points, boundsBuilder.build());

            }
        }
    };

    /**
     * Callbacks for loader id 43798: the single Workout row whose _id is the current workout id,
     * used to update the header.
     */
    public final LoaderManager.LoaderCallbacks workoutLoaderCallbacks = new LoaderManager.LoaderCallbacks() {

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            long workoutId = TrackerApplication.getInstance2().getSettings().getWorkoutId();
            return new CursorLoader(getActivity(), ContentProvider.createUri(Workout.class,
                    null), null, "_id = ?", new String[]{String.valueOf(workoutId)}, null);
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onCursorLoaded(loader, (Cursor) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }

        public void onCursorLoaded(Loader loader, Cursor cursor) {
            if (cursor == null) {
                ToastUtils.showToast(getActivity(), ResourceIds.error_loading_data);
                return;
            }

            // With no matching row the header keeps its current values.
            if (cursor.getCount() == 0) {
                return;
            }

            cursor.moveToFirst();
            headerFragment.updateFromCursor(cursor);
        }
    };

    /**
     * Requires the host to be a WorkoutCockpitActivity, since the cast fails otherwise. The
     * preference listener registered here is unregistered in onDetach.
     */
    private void attachToActivity(Context ctx) {
        ((WorkoutCockpitActivity) ctx).setBackPressHandler(this);
        TrackerApplication.getInstance2().getSettings().getPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    private void handleWorkoutResult(Intent intent) {
        // Cleared first so that checkPendingWorkoutRequest cannot replay the same result.
        pendingIntent = null;

        boolean workoutRegistered = intent.getBooleanExtra(
                "WORKOUT_REQUEST_STATUS", false);
        final AnalyticsTracker tracker = new AnalyticsTracker(getContext());

        // A failed registration finishes with the message chosen by getRequestErrorMessage.
        if (!workoutRegistered) {
            finishWithMessage(getRequestErrorMessage(intent));
        } else {
            // With analytics enabled and a user id, the move is fetched off the main thread and
            // the sharing dialog opens on the main thread; otherwise the activity finishes without
            // a message.
            if (tracker.isEnabled() && !tracker.getUserId().isEmpty()) {
                // loadUserMove throws on a null result, so that case goes to the error callback,
                // which logs it, shows no sharing dialog and finishes.
                disposables.add(Observable.fromCallable(() -> loadUserMove(intent))
                        .subscribeOn(ApiClient.createScheduler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(tracker::release)
                        .subscribe(userMove ->
                                        showMoveDialog(tracker, userMove),
                                throwable -> {
                                    Logger2.logException(throwable);
                                    finishWithMessage(null);
                                }));
            } else {
                finishWithMessage(null);
            }
        }
    }

    private void showRouteOnHeader(ArrayList<LatLng> locations, LatLngBoundsWrapper bounds) {
        // Only the locations are passed to the header.
        headerFragment.updateRoute(locations);
    }

    private void showSplitList(ArrayList<Split> splits) {
        splitsFragment.onSplitsLoaded(splits);
    }

    private static void loadSplitDistance() {

        // Uses the speed-unit key from settings; a missing key or a failed lookup falls back to a
        // split of 1 before unit scaling.
        String key = TrackerApplication.getInstance2().getSettings().getSpeedUnitKey();
        try {
            Double splitForKey = (Double) SplitUtils.getSplitMilesByKey().get(key);
            splitDistance = CommonUtils.doubleOrDefault(splitForKey, 1d);
        } catch (Exception e) {
            Logger2.logException(e);
            splitDistance = 1d;
        }

        // Example: a map value of 1.0 with miles enabled gives 1.0 * 1.60934 * 1000 = 1609.34. A
        // missing key gives 1 * 1000 = 1000.
        if (TrackerApplication.getInstance2().getSettings().isUnitMiles()) {
            splitDistance = splitDistance * 1.60934;
        }

        splitDistance = splitDistance * 1000d;
    }

    /**
     * Switches the cockpit toolbar to the splits title with a back button that calls
     * onBackPressed, and clears the button pair.
     */
    private void setBackCockpitAction() {
        if (getActivity() instanceof WorkoutCockpitActivity) {
            final WorkoutCockpitActivity ctx = ((WorkoutCockpitActivity) getActivity());
            ctx.showScreen(ResourceIds.title_splits,
                    new ToolbarBinder.ToolbarButton(ContextCompat.getDrawable(ctx, DrawableIds.ic_back),
                            () -> onBackFromCockpit()));

            ctx.showScreenPair(null, null);
        }
    }

    /**
     * Registers before launching the service so the resulting TrackStartEvent reaches this
     * fragment. Clearing the pending resume stops refreshTrackingState from opening the save
     * dialog for that reason.
     */
    public void startTracking(Context context) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }

        TrackerApplication.getInstance2().getSettings().setPendingResume(false);
        TrackService.launchForegroundService(context);
    }

    /**
     * The parameter is a string resource id; a toast is shown only when it is non-null. The
     * activity is finished, then ActivityClassProvider launches its screen in every case.
     */
    public void finishWithMessage(Integer timesAppKey) {
        if (timesAppKey != null) {
            ToastUtils.makeToast(getActivity(), getString(timesAppKey));
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
        ActivityClassProvider.getInstance().launch(getContext());

    }

    public TrackHeaderFragment getHeaderFragment() {
        return headerFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts the loaders only when the service is running and a workout is started; otherwise
        // the TrackStartEvent handler starts them later.
        if (TrackService.isRunning() && TrackService.isWorkoutStarted()) {
            getActivity().getSupportLoaderManager().initLoader(50228, null, trackpointsLoaderCallbacks);
            getActivity().getSupportLoaderManager().initLoader(43798, null, workoutLoaderCallbacks);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful request code 1 goes to the header, followed by a restart of the workout
        // loader. Any other result goes to the save dialog while it is showing, and otherwise to
        // the gallery, with the dialog reference cleared.
        if (Activity.RESULT_OK == resultCode && requestCode == 1) {
            headerFragment.onActivityResult(requestCode, resultCode, data);
            if (getActivity().getSupportLoaderManager().getLoader(50228) != null) {
                getActivity().getSupportLoaderManager().restartLoader(43798, null, workoutLoaderCallbacks);
            }
        } else {
            if (resumeDialogFragment == null || resumeDialogFragment.getDialog() == null
                    || !resumeDialogFragment.getDialog().isShowing()) {
                resumeDialogFragment = null;

                mediaFragment.onActivityResult(requestCode, resultCode, data);
            } else {
                resumeDialogFragment.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The split distance is loaded before the host is attached, so it is ready before any view
        // or event needs it.
        loadSplitDistance();
        attachToActivity(context);
    }

    @Override
    public void onDetach() {
        // Paired with the registration in attachToActivity.
        TrackerApplication.getInstance2().getSettings().getPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The track button pauses a running service and then refreshes as if stopped, so with a
        // started workout the save dialog opens.
        if (id == ResourceIds2.track_button) {
            if (TrackService.isRunning()) {
                TrackService.pauseService(getActivity(), false);
            }
            refreshTrackingState(false, false);
        } else if (id == ResourceIds2.pause_button) {
            // An unselected pause button means tracking is paused, so a tap resumes the service
            // and clears the stop-requested flag; otherwise it pauses. The selection is flipped to
            // match.
            if (!v.isSelected()) {
                // resume
                TrackService.launchService(getActivity());
                TrackerApplication.getInstance2().getSettings().setStopRequested(false);
            } else {
                TrackService.pauseService(getActivity(), false);
            }
            v.setSelected(!v.isSelected());
        }

        // Refreshes the chronometer and buttons after either button.
        updateChronometerAndButtons();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(MiscResourceIds.fragment_active_workout, container, false);
        scrollView = (ScrollView) view.findViewById(ResourceIds2.scroll_view);

        elapsedTimer = (Chronometer) view.findViewById(ResourceIds2.chronometer);
        // Each tick rewrites the text through updateChronometerText.
        elapsedTimer.setOnChronometerTickListener(
                ActiveWorkoutFragment::updateChronometerText);

        UiIconView iconView = (UiIconView) view.findViewById(ResourceIds2.icon_view);
        iconView.setIconCode(ResourceIds.icon_workout);

        // Shows a first value before updateChronometerAndButtons sets the base.
        long elapsed = System.currentTimeMillis() - elapsedTimer.getBase();
        elapsedTimer.setText(timeFormat.format(new Date(elapsed)));

        pauseButton = (ImageView) view.findViewById(ResourceIds2.pause_button);
        pauseButton.setOnClickListener(this);

        trackButton = (Button) view.findViewById(ResourceIds2.track_button);
        trackButton.setOnClickListener(this);
        // Initial state only; updateChronometerAndButtons replaces it with the real running state
        // below.
        trackButton.setSelected(true);

        // Must come after all three views are found, since the method returns early while any of
        // them is null.
        updateChronometerAndButtons();

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        attachChildFragments(transaction);

        splitsContainer = (FrameLayout) view.findViewById(ResourceIds2.splits_container);

        // With null items the gallery comes from the workout's saved media or starts empty;
        // showMediaFragment commits its own transaction when no gallery fragment exists yet.
        showMediaFragment(null);
        String tag = GalleryFragment.class.getSimpleName();
        if (getChildFragmentManager().findFragmentByTag(tag) == null) {
            transaction.replace(ResourceIds2.media_container, mediaFragment, tag);
        }
        FragmentTransactions.commitSafely(transaction);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing cancels a pending move lookup. The loaders are destroyed so that a new view
        // starts them again through onActivityCreated or a TrackStartEvent.
        disposables.clear();
        disposables.dispose();
        getActivity().getSupportLoaderManager().destroyLoader(43798);
        getActivity().getSupportLoaderManager().destroyLoader(50228);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered only here, not with the view, so a result can still arrive while the app is
        // in the background.
        LocalBroadcastManager.getInstance(TrackerApplication.getInstance2()).unregisterReceiver(workoutRequestReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarded to the gallery.
        mediaFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Retrieve selected CatalogActivity
        final CatalogActivity activity = WorkoutHelper.findCurrentCatalogActivity();
        if (activity != null && activity.getWorkoutValues() != null) {
            activityKey = activity.getKey();
            for (String type : activity.getWorkoutValues()) {
                if ("route".equals(type) || "trackpoints".equals(type)) {
                    // only if routes are enabled in the settings
                    if (TrackerApplication.getInstance2().getSettings().isRouteEnabled()) {
                        hasRoute = true;
                    }
                }
            }
        }

        setMapCockpitActions();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the paused flag triggers a refresh, so pausing from the notification updates the
        // chronometer and buttons.
        if ("ACTIVE_WORKOUT_PAUSED".equals(key)) {
            updateChronometerAndButtons();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering replays sticky events posted while stopped, including the gallery items
        // posted by onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
        // Reloaded on every start so a changed speed unit in settings takes effect.
        loadSplitDistance();
        // When a limit is exceeded, the required dialog with the stop listener replaces the normal
        // refresh.
        if (TrackService.isLimitExceeded()) {
            DialogHelper.showRequiredDialog(getActivity(), stopTrackingListener);
        } else {
            refreshTrackingState(TrackService.isRunning(), null);
        }

        checkPendingWorkoutRequest();
    }

    @Override
    public void onStop() {
        super.onStop();
        DialogHelper.getInstance().dismissProgress();
        // While tracking, the gallery items are posted as a sticky event so the ListHolder2
        // handler can restore them after the next start. Unregistering happens after posting.
        if (TrackService.isRunning() && CommonUtils.isNotEmptyCollection(mediaFragment.getGalleryItems())) {
            EventBus.getDefault().postSticky(new ListHolder2(mediaFragment.getGalleryItems()));
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onBackPressed() {
        // With no back-stack entry there is nothing to pop, so the activity finishes; otherwise
        // the splits list is hidden. The method returns false in both cases.
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            getActivity().finish();
        } else {
            hideSplits();
        }
        return false;
    }

    public void stopTrackingAndFinish() {
        // Unregistering first keeps events caused by stopping the service from reaching this
        // fragment while it finishes.
        EventBus.getDefault().unregister(this);
        TrackService.stopIfRunning(getActivity());
        finishWithMessage(null);
    }

    public void discardWorkout(Workout workout, Integer timesAppKey) {
        EventBus.getDefault().unregister(this);
        // With a workout, its feeling is saved asynchronously and the receiver is registered; the
        // activity stays open until the result broadcast arrives. Without one, the waiting state
        // and receiver are cleared and the activity finishes with the given message.
        if (workout != null) {
            WorkoutHelper.updateByIdAsync(workout.getId(), (currentWorkout) -> {
                saveFeelingAndRegister(workout, (Workout) currentWorkout);
            });
        }
        TrackService.stopIfRunning(getActivity());
        if (workout == null) {
            pendingWorkoutId = -1;
            LocalBroadcastManager
                    .getInstance(TrackerApplication.getInstance2())
                    .unregisterReceiver(workoutRequestReceiver);
            finishWithMessage(timesAppKey);
        }
    }
}
