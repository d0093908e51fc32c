/*
 * Shows the rewards points history. The activity hosts a PointsHistoryFragment under the rewards
 * title and logs a screen-created analytics event once the base class's onCreate has run. Its
 * empty state is the observable from PrivacyCompletables.getAllCompletable.
 */
package com.ralnoto.tracker.legacy.activities.rewards;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.activities.BaseActivity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.PrivacyCompletables;

import app.overview.PointsHistoryFragment;

import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;

import analytics.events.ScreenEvent;

public class RewardsHistoryActivity extends BaseActivity {

    @Override
    protected Observable emptyState() {
        return PrivacyCompletables.getAllCompletable();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TrackerApplication.getInstance2().getAnalytics().track(ScreenEvent.REWARDS_HISTORY_SCREEN_CREATED, TrackingState.of(getClass(), getClass()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The history action reloads the fragment only when the repository reports no activities;
        // in every case the item is still passed on to the base class, and its return value is
        // used.
        if (item.getItemId() == ResourceIds2.historyMenuAction) {
            if (!DataRepository.hasActivities()) {
                loadFragment();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Fragment createFragment() {
        return PointsHistoryFragment.newInstance();
    }

    @Override
    protected int getTitleResId() {
        return ResourceIds.rewardsTitle;
    }

}
