/*
 * Hosts the coach achievements screen: onCreate logs a screen analytics event, applies the saved
 * theme, inflates the achievements content into main_content and runs loadAchievements.
 * loadAchievements also runs from the toolbar refresh action and from the offline retry view. When
 * online, it expires the cached user achievement lists, starts a catalog sync task and asks each
 * visible Refreshable2 child fragment to reload. Subscriptions go into one CompositeDisposable,
 * which onDestroy disposes.
 */
package com.ralnoto.tracker.legacy.features.achievements;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.ResourceIdsMisc;
import app.core.TrackerApplication;

import com.ralnoto.tracker.legacy.activities.BaseActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.beans.CatalogAchievementsResult;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;

import analytics.CacheManager;
import analytics.RequestType;

import io.reactivex.disposables.CompositeDisposable;

import analytics.events.ScreenEvent;

import java.util.List;

import app.sync.SyncCatalogAchievementsTask;

import refresh.Refreshable2;

public class CoachAchievementsActivity extends BaseActivity{

    private ViewGroup      contentContainer;
    /**
     * Holds the catalog sync subscriptions; each load adds one, and all are released in onDestroy.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Retry callback for the offline view; the view argument is ignored, and the whole load runs
     * again, including the offline check.
     */
    private void onRetryClick(final View view) {
        loadAchievements();
    }

    private static void handleCatalogResult(final CatalogAchievementsResult damagedResult) {
    }

    /**
     * Marks cached entries of all four user achievement list request types as expired before the
     * child fragments are refreshed.
     */
    private void requestAchievementLists() {
        CacheManager.INSTANCE.expireAll(RequestType.GET_USER_ACHIEVEMENTS_LIST);
        CacheManager.INSTANCE.expireAll(RequestType.GET_USER_CURRENT_ACHIEVEMENTS_LIST);
        CacheManager.INSTANCE.expireAll(RequestType.GET_USER_UPCOMING_ACHIEVEMENTS_LIST);
        CacheManager.INSTANCE.expireAll(RequestType.GET_USER_COMPLETED_ACHIEVEMENTS_LIST);
    }

    public static void start(final Context context) {
        context.startActivity(new Intent(context, CoachAchievementsActivity.class));
    }

    private void loadAchievements() {
        // When offline, ErrorUtils shows a retry view in contentContainer and returns true. The
        // load stops here, so no cache is expired and no fragment is refreshed without a
        // connection.
        if (ErrorUtils.showOfflineRetry(contentContainer, this::onRetryClick)) {
            return;
        }

        requestAchievementLists();

        // Sync failures are only logged; the subscription is tracked so onDestroy can dispose it.
        disposables.add(new SyncCatalogAchievementsTask(true)
                .execute()
                .compose(PaginatedRequests.asyncTransformer())
                .subscribe(CoachAchievementsActivity::handleCatalogResult, Logger2::logException));

        // refresh visible child fragments
        List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
        for (Fragment fragment: fragments) {
            // Only visible fragments that implement Refreshable2 are refreshed; hidden ones keep
            // their current content.
            if (fragment.isVisible() && fragment instanceof Refreshable2) {
                ((Refreshable2) fragment).refresh();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackerApplication.getInstance2().getAnalytics().logEvent(ScreenEvent.ACHIEVEMENTS_SCREEN_CREATED, TrackingState.ofRootActivityName(getString(ResourceIds.achievements_screen_name)));

        BrandingHelper.getInstance(this);
        BrandingHelper.applySavedTheme(this);

        ViewGroup mainContent = (ViewGroup) findViewById(ResourceIds2.main_content);
        getLayoutInflater().inflate(MiscResourceIds.coach_achievements_content, mainContent, true);

        // contentContainer has to be assigned before loadAchievements, which passes it to
        // ErrorUtils for the offline view.
        contentContainer = (ViewGroup) findViewById(ResourceIds2.content_container);
        loadAchievements();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ResourceIdsMisc.menu_coach_achievements, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear disposes the current subscriptions; dispose then makes the container dispose
        // anything added to it later.
        disposables.clear();
        disposables.dispose();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow set in configureActionBar simply finishes this activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if (id == ResourceIds2.action_refresh) {
            loadAchievements();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getTitleResId() {
        return ResourceIds.coach_achievements_title;
    }

    @Override
    protected void configureActionBar() {
        // getSupportActionBar returns null when the theme has no action bar, so the up indicator
        // is only set when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(DrawableIds.ic_home_up);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }
}
