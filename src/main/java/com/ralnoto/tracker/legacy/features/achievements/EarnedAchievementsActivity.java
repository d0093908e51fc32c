/*
 * Lists the user's completed achievements on top of AchievementsBaseActivity, supplying its
 * adapter, cache expiry, fetch and binding hooks. Results are sorted with EarnedTimeComparator
 * before they are added. Each time the screen resumes, a one-shot timer fires one second later and
 * sends the current time in the profile's custom achievement time fields. When that update emits a
 * profile, the profile is stored and UpdateFenveriaAchievementTime is posted on the EventBus.
 * onPause cancels a timer that has not fired, so leaving within that second skips the update.
 */
package com.ralnoto.tracker.legacy.features.achievements;

import android.os.Bundle;

import app.adapters.AchievementAdapterBase;
import app.adapters.AchievementsAdapter;
import app.core.ResourceIds;
import app.core.TrackerApplication;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.beans.AchievementsList;
import com.ralnoto.tracker.legacy.model.beans.Custom;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.events.UpdateFenveriaAchievementTime;
import com.ralnoto.tracker.legacy.model.request.UserProfileRequest;
import com.ralnoto.tracker.legacy.network.service.CoachDataRepository;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.AchievementUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;

import de.greenrobot.event.EventBus;

import analytics.CacheManager;
import analytics.RequestType;

import analytics.events.ScreenEvent;

import io.reactivex.observers.DisposableObserver;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class EarnedAchievementsActivity extends AchievementsBaseActivity {

    /**
     * Timer armed in onResume; read and written under the activity's lock, because the timer
     * thread clears it after firing.
     */
    private Timer refreshTimer;

    /**
     * Wraps another Datum and forwards each overridden getter and setter to it, so changes made
     * through the wrapper land in the wrapped object. Besides the wrapped datum, only subItems is
     * held here.
     */
    public static class AchievementItem extends AchievementsList.Datum{

        private AchievementsList.Datum  datum;
        private List<AchievementsList.Datum> subItems;

        public AchievementItem(final AchievementsList.Datum datum){
            this.datum = datum;
        }

        public List<AchievementsList.Datum> getSubItems() {
            return subItems;
        }

        /**
         * Takes a raw List and assigns it unchecked; its elements are expected to be Datum.
         */
        public void setSubItems(final List subItems) {
            this.subItems = subItems;
        }

        @Override
        public String getAchievement() {
            return datum.getAchievement();
        }

        @Override
        public String getEarnedTime() {
            return datum.getEarnedTime();
        }

        @Override
        public String getIcon() {
            return datum.getIcon();
        }

        @Override
        public String getId() {
            return datum.getId();
        }

        @Override
        public Integer getTier() {
            return datum.getTier();
        }

        @Override
        public Double getValue() {
            return datum.getValue();
        }

        @Override
        public void setAchievement(final String achievement) {
            datum.setAchievement(achievement);
        }

        @Override
        public void setEarnedTime(final String earnedTime) {
            datum.setEarnedTime(earnedTime);
        }

        @Override
        public void setIcon(final String icon) {
            datum.setIcon(icon);
        }

        @Override
        public void setTier(final Integer tier) {
            datum.setTier(tier);
        }

        @Override
        public void setValue(final Double value) {
            datum.setValue(value);
        }
    }

    /**
     * Runs on the timer thread. Both time fields get their value from separate formatNow calls,
     * and the request's subscription joins disposables.
     */
    private void updateAchievementTime() {
        Custom custom = new Custom();
        custom.setFenveriaAchievementTime(
                DateUtils2.formatNow());
        custom.setMovementAchievementTime(
                DateUtils2.formatNow());
        UserProfileRequest userProfileRequest = new UserProfileRequest();
        userProfileRequest.setCustom(custom);

        disposables.add(HealthDataService2.getInstance()
                        .updateProfileDefault(userProfileRequest)
                        .compose(PaginatedRequests.asyncTransformer())
                        .subscribeWith(new DisposableObserver<UserProfileResult>() {
                            @Override
                            public void onComplete() {
                                // ignored
                            }

                            @Override
                            public void onError(final Throwable e) {
                                Logger2.logException(e);
                            }

                            // Only a successful response saves the returned profile locally and
                            // posts the event; errors are just logged, and nothing is stored.
                            @Override
                            public void onNext(final UserProfileResult userProfileResult) {
                                onProfileSaved(userProfileResult);
                            }

                            void onProfileSaved(final UserProfileResult userProfileResult) {
                                DataRepository.saveModels(DataRepository.userProfileCallable(userProfileResult));
                                EventBus.getDefault().post(new UpdateFenveriaAchievementTime());
                            }
                        }));
    }

    @Override
    protected AchievementAdapterBase createAdapter() {
        return new AchievementsAdapter(this);
    }

    @Override
    protected void clearAchievements() {
        // Expires only the completed-achievements cache, the list this screen fetches.
        CacheManager.INSTANCE.expireAll(RequestType.GET_USER_COMPLETED_ACHIEVEMENTS_LIST);
    }

    @Override
    protected void fetchAchievements() {
        onShareFailed();
        subscribeAndHandle(CoachDataRepository.getInstance()
                               .fetchCompletedAchievements(AchievementUtils.defaultCategories()),
                           AchievementsList.class);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackerApplication.getInstance2().getAnalytics().logEvent(ScreenEvent.COMPLETED_ACHIEVEMENTS_SCREEN_CREATED, TrackingState.ofRootActivityName(getString(ResourceIds.achievement_list_screen_name)));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels a timer that has not fired yet, which skips the profile update. purge drops the
        // cancelled task from the timer's queue, and clearing the field leaves a later onPause
        // nothing to cancel.
        synchronized (this) {
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer.purge();
                refreshTimer = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new timer is created on every resume and published under the lock so onPause sees it.
        final Timer timer = new Timer();
        synchronized (this) {
            refreshTimer = timer;
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                updateAchievementTime();
                // After firing, the timer is cancelled so its thread ends, and dropped so that
                // onPause has nothing left to cancel.
                timer.cancel();
                synchronized (EarnedAchievementsActivity.this) {
                    // Compares with this timer so a newer one set by a later onResume is not
                    // cleared.
                    if (refreshTimer == timer) {
                        refreshTimer = null;
                    }
                }
            }
        }, TimeUnit.SECONDS.toMillis(1));
    }

    @Override
    protected void bindAchievements(final AchievementAdapterBase adapter, final List achievementsList) {
        // Sorts the list passed in, in place, before it is appended to the adapter.
        Collections.sort(achievementsList, new EarnedTimeComparator());

        adapter.addItems(achievementsList);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getTitleResId() {
        return ResourceIds.earned_achievements_title;
    }
}
