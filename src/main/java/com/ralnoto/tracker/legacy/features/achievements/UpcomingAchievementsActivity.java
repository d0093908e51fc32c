/*
 * Lists the user's upcoming achievements through the same AchievementsBaseActivity hooks as the
 * earned list. It supplies UpcomingAchievementsAdapter, expires and fetches the upcoming list for
 * the default categories, and adds the results in reverse ProgressComparator order.
 */
package com.ralnoto.tracker.legacy.features.achievements;

import android.os.Bundle;

import app.adapters.AchievementAdapterBase;
import adapters.UpcomingAchievementsAdapter;
import app.core.ResourceIds;
import app.core.TrackerApplication;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.beans.AchievementsList;
import com.ralnoto.tracker.legacy.network.service.CoachDataRepository;
import com.ralnoto.tracker.legacy.utils.AchievementUtils;

import analytics.CacheManager;
import analytics.RequestType;

import analytics.events.ScreenEvent;

import java.util.Collections;
import java.util.List;

public class UpcomingAchievementsActivity extends AchievementsBaseActivity {

    @Override
    protected AchievementAdapterBase createAdapter() {
        return new UpcomingAchievementsAdapter(this);
    }

    @Override
    protected void clearAchievements() {
        // Only the upcoming-achievements cache entries are expired; the other lists keep theirs.
        CacheManager.INSTANCE.expireAll(RequestType.GET_USER_UPCOMING_ACHIEVEMENTS_LIST);
    }

    @Override
    protected void fetchAchievements() {
        onShareFailed();
        subscribeAndHandle(CoachDataRepository.getInstance()
                               .fetchUpcomingAchievements(AchievementUtils.defaultCategories()),
                           AchievementsList.class);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same screen name resource as the earned list, so the event type, not the name,
        // tells the two screens apart.
        TrackerApplication.getInstance2().getAnalytics().logEvent(ScreenEvent.UPCOMING_ACHIEVEMENTS_SCREEN_CREATED, TrackingState.ofRootActivityName(getString(ResourceIds.achievement_list_screen_name)));
    }

    @Override
    protected void bindAchievements(final AchievementAdapterBase adapter, final List achievementsList) {
        // reverseOrder flips the comparator, so items that ProgressComparator ranks last come
        // first; the list is sorted in place before it is appended.
        Collections.sort(achievementsList, Collections.reverseOrder(new ProgressComparator()));

        adapter.addItems(achievementsList);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getTitleResId() {
        return ResourceIds.upcoming_achievements_title;
    }
}
