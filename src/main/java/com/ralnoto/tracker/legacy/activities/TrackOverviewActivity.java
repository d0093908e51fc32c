/*
 * Shows the workout overview by hosting a WorkoutTabsFragment, built from a workout-activity
 * string when the launching intent carries one under "WORKOUT_ACTIVITY_KEY". While the screen is
 * started it is registered for sticky EventBus events. When it starts or a workout is restored
 * while TrackService reports a running workout, it opens WorkoutCockpitActivity; a
 * StartSharingEvent shares a move. The date fields back a DatePickerDialog, and the chosen date is
 * formatted into the date text field. Every resume also schedules a sync task, and fine-location
 * permission results are recorded and the permission requested again.
 */
package com.ralnoto.tracker.legacy.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.WorkoutTabsFragment;
import com.ralnoto.tracker.legacy.model.events.StartSharingEvent;
import com.ralnoto.tracker.legacy.model.events.WorkoutRestoredEvent;
import com.ralnoto.tracker.legacy.track.TrackService;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.PermissionUtils;
import com.ralnoto.tracker.legacy.utils.PrivacyCompletables;
import com.ralnoto.tracker.legacy.utils.ShareHelper;

import app.factory.ParamFactory;

import java.text.DateFormat;
import java.util.Calendar;

import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.ResourceIdsText;
import app.core.TrackerApplication;

import app.screens2.LegacyScreenC;

import analytics.events.ScreenEvent;

import app.scheduling.TaskScheduler;

import io.reactivex.Observable;

import de.greenrobot.event.EventBus;

/**
 * Displays workout overview
 */
public class TrackOverviewActivity extends LegacyScreenC {

    /**
     * Built by initFragment in onCreate and returned by createFragment, which rebuilds it if it is
     * still null.
     */
    private WorkoutTabsFragment overviewFragment;
    /**
     * The date fields start at 0 and change only through dateSetListener.
     */
    private int year;
    private int month;
    private int day;
    /**
     * hour and minute are never assigned, so the formatted time part uses 0 for both.
     */
    private int hour;
    private int minute;
    private String formattedDate;
    /**
     * DatePicker reports months counting from 0, as Calendar.set expects, so March arrives as 2
     * and is stored unchanged. The listener then formats the new date and writes it into the date
     * text field.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int date) {
            TrackOverviewActivity.this.year = year;
            TrackOverviewActivity.this.month = monthOfYear;
            TrackOverviewActivity.this.day = date;
            updateDateText();
            EditText dateText = (EditText) TrackOverviewActivity.this.findViewById(ResourceIds2.date_edit_text);
            dateText.setText(formattedDate);
        }
    };

    /**
     * A workout restored in the background sends the user to the cockpit if tracking is running.
     */
    public void onEventMainThread(WorkoutRestoredEvent event) {
        openWorkoutIfTracking();
    }

    public void onEventMainThread(StartSharingEvent event) {
        ShareHelper.shareMove(this, event.move, event.sharingType, event.mediaId);
        // The sticky copy is removed after sharing; otherwise registerSticky in the next onStart
        // would deliver it again and share the move twice.
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * The workout-activity value becomes the extra that initFragment reads.
     */
    public static Intent createIntent(Context context, String workoutActivity) {
        Intent intent = new Intent(context, TrackOverviewActivity.class);
        intent.putExtra("WORKOUT_ACTIVITY_KEY", workoutActivity);
        return intent;
    }

    /**
     * Without the extra, or without an intent, a default WorkoutTabsFragment is used.
     */
    private void initFragment() {
        if (getIntent() != null && getIntent().hasExtra("WORKOUT_ACTIVITY_KEY")) {
            overviewFragment = WorkoutTabsFragment.newInstance(
                    getIntent().getStringExtra("WORKOUT_ACTIVITY_KEY"));
        } else {
            overviewFragment = new WorkoutTabsFragment();
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, TrackOverviewActivity.class);
        context.startActivity(intent);
    }

    public static void startWithKey(Context context, String key) {
        Intent intent = TrackOverviewActivity.createIntent(context, key);
        context.startActivity(intent);
    }

    /**
     * Nothing happens unless TrackService reports a started workout.
     */
    private void openWorkoutIfTracking() {
        if (TrackService.isWorkoutStarted()) {
            WorkoutCockpitActivity.startAndFinish(this);
        }
    }

    /**
     * Formats the stored date with the pattern from the date_format resource and keeps the result
     * in formattedDate for the listener to display.
     */
    private void updateDateText() {
        final String dateFormat = getString(ResourceIds.date_format);
        DateFormat formatter = DateUtils2.createDateFormat(dateFormat);
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day, hour, minute);
        formattedDate = formatter.format(cal.getTime());
    }

    @Override
    public void setupToolbar() {
        final int nameRes = ResourceIds.title_track_overview;

        // The top bar is set up through the superclass helper using the overview title.
        helper.setupTopBar(this, nameRes, null, null, true);
    }

    @Override
    protected Observable emptyState() {
        return PrivacyCompletables.getPartialCompletable();
    }

    /**
     * Only a successful result with request code 1 is forwarded, and it goes to the fragment that
     * createFragment returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                createFragment().onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme, fragment and analytics are handled before super.onCreate, so createFragment
        // already has an instance if the superclass asks for one during its own creation.
        BrandingHelper.getInstance(this);
        BrandingHelper.applySavedTheme(this);
        initFragment();
        final String rootActivity = getString(ResourceIds.track_overview_root_activity_name);
        TrackingState currentScreenTrackingState = TrackingState.ofRootActivityName(rootActivity);
        TrackerApplication.getInstance2().getAnalytics().trackScreen(ScreenEvent.TRACK_OVERVIEW_SCREEN_CREATED, currentScreenTrackingState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Every dialog id gets a date picker seeded with the current year, month and day fields.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        return new DatePickerDialog(this, ResourceIdsText.date_picker_theme, dateSetListener, year, month, day);
    }

    @Override
    public void onRequestPermissionsResult(
            final int requestCode, final String permissions[], final int[] grantResults) {
        // The pending-request flag is cleared for every result. For a fine-location request, a
        // denial is recorded and the permission is requested again.
        TrackerApplication.getInstance2().getSettings().setPermissionRequestPending(false);
        if (PermissionUtils.isFineLocationRequest(requestCode)) {
            PermissionUtils.recordLocationDenied(grantResults);
            PermissionUtils.requestLocation(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A full drawer-index sync task is scheduled on each resume.
        TaskScheduler.schedule(TrackerApplication.getInstance2(), ParamFactory.create("SYNC_DRAWER_INDEXES_FULL_TASK"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The redirect check runs before registration, and registerSticky then delivers any
        // pending sticky events, such as a StartSharingEvent, right away.
        openWorkoutIfTracking();
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected Fragment createFragment() {
        // Normally the fragment already exists from onCreate; this covers a call made before that.
        if (overviewFragment == null) {
            initFragment();
        }
        return overviewFragment;
    }

}
