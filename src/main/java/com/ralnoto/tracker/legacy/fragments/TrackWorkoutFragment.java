/*
 * Start screen for a workout: it embeds a header fragment and a manual entry menu and owns a start
 * button that leads to the workout cockpit. A tap runs checkCatalogActivity, which opens the
 * cockpit at once when the current activity has a cached route map; otherwise
 * checkLocationSettings decides, falling back to waitForTrackService when a track is already
 * active. clickPending ignores repeated taps until a dialog is shown or the fragment resumes. The
 * TrackingChecker is registered from onResume to onPause, and the button's style follows whether
 * TrackService is running.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.activities.BaseActivity;
import com.ralnoto.tracker.legacy.activities.SocialLiveMapActivity;
import com.ralnoto.tracker.legacy.activities.TrackOverviewActivity;
import com.ralnoto.tracker.legacy.activities.WorkoutCockpitActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.db.CatalogActivity;
import com.ralnoto.tracker.legacy.track.TrackService;
import com.ralnoto.tracker.legacy.utils.AnalyticsTracker;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PermissionUtils;

import kotlin.Unit;

import hf.TrackingChecker;

import app.core.R;
import app.core.ToolbarBinder;
import app.core.TrackerApplication;

import analytics.events.ScreenEvent;

/**
 * Fragment of entry screen showing header data, tracking options
 */
public class TrackWorkoutFragment extends Fragment implements View.OnClickListener {
    private Button button;
    private TrackHeaderFragment headerFragment;

    /**
     * Written both by click handling and by posted Handler callbacks, so one tap starts at most
     * one check chain.
     */
    private volatile boolean clickPending = false;
    private TrackingChecker trackingChecker = new TrackingChecker();

    /**
     * Looks up the activity whose key is stored in settings. No matching row, no route activity,
     * or a NotFoundException counts as no cached map. The button style is refreshed afterwards in
     * both branches.
     */
    private void checkCatalogActivity() {
        CatalogActivity activity = new Select().distinct().from(CatalogActivity.class)
                .where("Key = ?", TrackerApplication.getInstance().getSettings().getCurrentActivityKey()).executeSingle();
        boolean mapCachePresent = false;

        if (activity != null) {
            try {
                if (activity.getKey() != null && DataRepository.hasRouteActivity(activity.getKey())) {
                    mapCachePresent = TrackerApplication.getInstance().getSettings().isMapCached(activity.getKey());
                }
            } catch (DataRepository.NotFoundException e) {
                e.printStackTrace();
            }
        }

        if (!mapCachePresent) {
            checkLocationSettings();
        } else {
            WorkoutCockpitActivity.startWithAction(getActivity());
        }
        updateStartButton();
    }

    /**
     * Only TrackOverviewActivity gets the toolbar button, which opens the live map; it is re-added
     * on resume and when the page becomes visible.
     */
    private void addHeaderAction() {
        Activity activity = getActivity();
        if (activity instanceof TrackOverviewActivity) {
            ToolbarBinder.ToolbarButton action = new ToolbarBinder.ToolbarButton(ContextCompat.getDrawable(activity, R.drawable.ic_ranks), () -> openLiveMap(activity));
            BaseActivity baseActivity = (TrackOverviewActivity) activity;
            baseActivity.helper.setupNavigation(baseActivity, action, null);
        }
    }

    /**
     * Returns Unit.INSTANCE because the toolbar callback must return Kotlin's Unit.
     */
    private static Unit openLiveMap(Activity activity) {
        SocialLiveMapActivity.launch(activity, R.string.default_nlm_global_id);
        return Unit.INSTANCE;
    }

    /**
     * Reads the system location mode, using 0 when the setting is absent. Permission granted with
     * location off shows a dialog whose positive button still opens the cockpit; location on with
     * no active track starts the cockpit; any other case, such as an active track or no permission
     * with location off, waits for the track service.
     */
    private void checkLocationSettings() {
        int locationMode = Settings.Secure.getInt(getActivity().getContentResolver(), Settings.Secure.LOCATION_MODE, 0);
        boolean locationOn = locationMode != Settings.Secure.LOCATION_MODE_OFF;
        boolean highAccuracy = locationOn && locationMode != Settings.Secure.LOCATION_MODE_SENSORS_ONLY;

        if (PermissionUtils.hasLocationPermission(getActivity()) && !locationOn && !highAccuracy) {
            DialogHelper.getInstance().showSpanLinkDialog(getActivity(),
                    this::openCockpit,
                    TrackWorkoutFragment::ignoreOnCancel,
                    TrackWorkoutFragment::ignoreOnNeutral);
            // The dialog now drives the flow, so the button accepts taps again.
            clickPending = false;
        } else if (locationOn && !trackingChecker.isActive()) {
            WorkoutCockpitActivity.startWithAction(getActivity());
        } else {
            waitForTrackService();
        }
    }

    private void openCockpit(DialogInterface dialog, int which) {
        WorkoutCockpitActivity.startWithAction(getActivity());
    }

    /**
     * Cancel and neutral only dismiss the dialog, starting nothing.
     */
    private static void ignoreOnCancel(DialogInterface dialog, int which) {
    }

    private static void ignoreOnNeutral(DialogInterface dialog, int which) {
    }

    /**
     * Polls every 100 ms on the calling thread's looper. Example: with the deadline set 1000 ms
     * ahead and tracking still active, about ten polls re-post, and the first one past the
     * deadline shows a confirm dialog whose positive action opens the cockpit. Once tracking is
     * inactive the cockpit starts. If the fragment is not visible while tracking is active,
     * polling stops and clickPending stays set until onResume.
     */
    private void waitForTrackService() {
        final long deadline = System.currentTimeMillis() + 1000;
        final Handler handler = new Handler(Looper.myLooper());

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (trackingChecker.isActive()) {
                    if (isVisible() && deadline < System.currentTimeMillis()) {
                        DialogHelper.getInstance().showDeleteConfirm(getActivity(),
                                (dialog, i) -> openCockpit(dialog, i),
                                (dialog, i) -> {
                                });
                        clickPending = false;
                    } else if (isVisible()) {
                        handler.postDelayed(this, 100);
                    }
                } else {
                    WorkoutCockpitActivity.startWithAction(getActivity());
                }
            }
        }, 100);
    }

    /**
     * The key is passed on to the header fragment in onCreateView; without it a default header is
     * created.
     */
    public static TrackWorkoutFragment newInstance(String key) {
        Bundle args = new Bundle();
        TrackWorkoutFragment fragment = new TrackWorkoutFragment();
        args.putString("WORKOUT_ACTIVITY_KEY", key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_start_workout, container, false);
        setHasOptionsMenu(true);
        getActivity().invalidateOptionsMenu();
        button = (Button) view.findViewById(R.id.btn_track_workout);
        button.setOnClickListener(this);
        String workoutActivityKey = null;
        if (getArguments() != null) {
            workoutActivityKey = getArguments().getString("WORKOUT_ACTIVITY_KEY");
        }
        if (workoutActivityKey != null) {
            headerFragment = TrackHeaderFragment.newInstance(workoutActivityKey);
        } else {
            headerFragment = new TrackHeaderFragment();

        }

        // Replace rather than add, so creating the view again does not stack duplicate children.
        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_health_values, headerFragment);
        transaction.replace(R.id.fragment_workout_menu, new ManualEntryMenuFragment());
        FragmentTransactions.commitSafely(transaction);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is forwarded to the header fragment.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            headerFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Location permission is requested each time the view is created, before any tap on start.
        PermissionUtils.requestLocationPermission(getActivity(),true);
        TrackerApplication.getInstance().getAnalytics().track(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT, 
                TrackingState.of(getClass(), getClass()));
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            addHeaderAction();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        trackingChecker.unregister();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with unregister in onPause.
        trackingChecker.register(getContext());
        // A tap left pending when the fragment went off screen must not lock the button.
        clickPending = false;

        // Disables the button when a workout is started but the service is not running; a failed
        // check is logged and leaves the button unchanged.
        if (TrackService.isWorkoutStarted()) {
            try {
                if (!TrackService.isRunning()) {
                    button.setEnabled(false);
                }
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }
        updateStartButton();
        addHeaderAction();
    }

    /**
     * Chooses the active or start style attribute by TrackService.isRunning; a resolved style id
     * above 0 supplies background and text color, otherwise the primary drawable and white text
     * are used.
     */
    private void updateStartButton() {
        Drawable buttonBackground = getContext().getResources().getDrawable(R.drawable.button_primary);
        int textColor = Color.WHITE;
        int buttonStyle = 0;
        if (TrackService.isRunning()) {
            buttonStyle = BrandingHelper.getAttrResId(getContext(), R.attr.ActiveButtonTextStyle);
        } else {
            buttonStyle = BrandingHelper.getAttrResId(getContext(), R.attr.StartButtonTextStyle);
        }

        if (buttonStyle > 0) {
            buttonBackground = BrandingHelper.getStyledDrawable(getContext(), buttonStyle, android.R.attr.background);
            textColor = BrandingHelper.getStyledColorOrFallback(getContext(), buttonStyle, android.R.attr.textColor, android.R.color.white);
        }
        button.setBackground(buttonBackground);
        button.setTextColor(textColor);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_track_workout) {
            // The first tap sends the start analytics event and runs the check chain; further taps
            // are ignored until clickPending is cleared.
            if (!clickPending) {
                clickPending = true;
                new AnalyticsTracker(getContext()).sendStartEvent();
                checkCatalogActivity();
            }
        }
    }
}
