/*
 * Shows one coach goal, identified by the "goal_key_key" extra, and picks one of two fragment
 * factories depending on whether a goal URL was passed. The start helpers write the goal key, the
 * recommended flag and the category, plus a tracking state tagged with the category as
 * "coachType". startWithUrl also writes the URL and the completed flag. onCreate applies the saved
 * branding theme, adds the fragment only on a fresh start, and then reports the screen. When
 * reporting, it looks the goal up in CacheManager so the goal's title can go into the analytics
 * params. Any failure while tracking is logged and swallowed, so it cannot stop the screen from
 * opening.
 */
package com.ralnoto.tracker.legacy.activities.coach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.ActionBar;

import com.ralnoto.tracker.legacy.activities.BaseActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.coach.CoachGoalDetailsFragment;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.utils.Logger2;

import analytics.RequestType;
import analytics.CacheManager;

import app.core.DrawableIds;
import app.core.ResourceIds;
import app.core.TrackerApplication;

import org.parceler.Parcels;

import analytics.events.ScreenEvent;

public class CoachGoalDetailsActivity extends BaseActivity {

    /**
     * Writes only the goal key, so the fragment receives a null category string and
     * trackScreenCreated takes its fallback branch with no goal name.
     */
    public static Intent createIntent(Context context, String key) {
        Intent intent = new Intent(context, CoachGoalDetailsActivity.class);
        intent.putExtra("goal_key_key", key);
        return intent;
    }

    /**
     * Cached goal entries are matched by comparing their message field with the goal key. goalKey
     * must be non-null, which trackScreenCreated checks before calling.
     */
    private static boolean matchesGoalMessage(String goalKey, NotificationDatum datum) {
        return goalKey.equals(datum.getMessage());
    }

    /**
     * category must be non-null because its string is read both for the extra and for the
     * "coachType" param.
     */
    public static void startForRecommendation(Context context, Category category, String key, boolean isRecommended) {
        Intent intent = new Intent(context, CoachGoalDetailsActivity.class);
        intent.putExtra("goal_key_key", key);
        intent.putExtra("is_recommended_key", isRecommended);
        intent.putExtra("category_type_key", category.getCategoryString());
        // The tracking state is built from this class and the caller's class, then tagged with the
        // category string. Because no completed flag is written here, the screen later searches
        // the current-goals cache.
        TrackingState trackingState = TrackingState.of(CoachGoalDetailsActivity.class, context.getClass());
        trackingState.getParams().putString("coachType", category.getCategoryString());
        intent.putExtra("tracking state", Parcels.wrap(trackingState));
        context.startActivity(intent);
    }

    /**
     * The only launcher that sets "goal_url_key", so it is the only path that reaches
     * newInstanceWithUrl in onCreate.
     */
    public static void startWithUrl(Context context, Category category, String url, String key, boolean isCompleted, boolean isRecommended) {
        Intent intent = new Intent(context, CoachGoalDetailsActivity.class);
        intent.putExtra("goal_url_key", url);
        intent.putExtra("goal_key_key", key);
        intent.putExtra("goal_completed_status_key", isCompleted);
        intent.putExtra("is_recommended_key", isRecommended);
        intent.putExtra("category_type_key", category.getCategoryString());
        TrackingState trackingState = TrackingState.of(CoachGoalDetailsActivity.class, context.getClass());
        trackingState.getParams().putString("coachType", category.getCategoryString());
        intent.putExtra("tracking state", Parcels.wrap(trackingState));
        context.startActivity(intent);
    }

    private void trackScreenCreated(String key) {
        TrackingState trackingState = Parcels.unwrap(getIntent().getParcelableExtra("tracking state"));
        if (trackingState != null) {
            trackingState.setRootActivityName(getString(ResourceIds.goal_details_screen_name));
            if (key != null) {
                boolean completed = getIntent().getBooleanExtra("goal_completed_status_key", false);
                // The completed flag chooses which cached list is searched. For example,
                // startWithUrl with isCompleted true searches GET_USER_COMPLETED_GOALS, while
                // startForRecommendation falls back to false and searches GET_USER_GOALS.
                RequestType type = completed ? RequestType.GET_USER_COMPLETED_GOALS : RequestType.GET_USER_GOALS;
                // The matcher casts every cached item to NotificationDatum, so an item of another
                // type throws. The try in onCreate catches that.
                NotificationDatum notificationDatum = (NotificationDatum) CacheManager.INSTANCE.findIn(type, "", it -> matchesGoalMessage(key, (NotificationDatum) it));
                // When no cached goal matches, the screen is still reported, just without
                // "goalName".
                if (notificationDatum != null) {
                    trackingState.getParams().putString("goalName", notificationDatum.getTitle());
                }
            }
            TrackerApplication.getInstance2().getAnalytics().trackScreen(ScreenEvent.GOAL_DETAILS_SCREEN_CREATED, trackingState);
        } else {
            // Used when no tracking state was passed, for example from createIntent. It reports
            // only the screen name.
            TrackerApplication.getInstance2().getAnalytics().trackScreen(ScreenEvent.GOAL_DETAILS_SCREEN_CREATED, TrackingState.ofRootActivityName(getString(ResourceIds.goal_details_screen_name)));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BrandingHelper.getInstance(this);
        BrandingHelper.applySavedTheme(this);

        final String goalKey = getIntent().getStringExtra("goal_key_key");
        // On recreation the fragment manager restores the existing fragment, so a second one is
        // not added on top of it.
        if (savedInstanceState == null) {
            // Without a URL, the completed flag is not passed to the fragment, because only
            // newInstanceWithUrl accepts it.
            if (getIntent().getStringExtra("goal_url_key") == null) {
                replaceFragment(CoachGoalDetailsFragment.newInstance(
                        getIntent().getStringExtra("category_type_key"),
                        goalKey,
                        getIntent().getBooleanExtra("is_recommended_key", false)), false);
            } else {
                replaceFragment(CoachGoalDetailsFragment.newInstanceWithUrl(
                        getIntent().getStringExtra("category_type_key"),
                        getIntent().getStringExtra("goal_url_key"),
                        goalKey,
                        getIntent().getBooleanExtra("goal_completed_status_key", false),
                        getIntent().getBooleanExtra("is_recommended_key", false)),
                        false);
            }
        }
        // Catches Throwable so that analytics or cache errors are only logged and onCreate still
        // finishes normally.
        try {
            trackScreenCreated(goalKey);
        } catch (Throwable th) {
            Logger2.logException(th);
        }
    }

    /**
     * Returns true without inflating anything, so the bar shows no action items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu.
        return true;
    }

    @Override
    protected void configureActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(DrawableIds.ic_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }
}
