/*
 * Supplies the base challenge-list fragment with one data source: challenges from
 * ChallengeService.fetchChallengesBefore, ordered by SocialChallenge.EndDateNameComparator. The
 * base class calls loadChallenges on each reload and keeps the returned Disposable. Each result
 * list goes to onChallengesLoaded and each failure goes to onLoadError. The fragment also adds a
 * refresh-only options menu and logs a screen-open analytics event whenever it is made visible to
 * the user.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenges;

import android.view.Menu;
import android.view.MenuInflater;

import tracker.R;
import app.core.TrackerApplication;

import app.network3.ApiClient;

import analytics.events.ScreenEvent;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.beans.ChallengesResult;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;

import io.reactivex.disposables.Disposable;

import java.util.Comparator;

public class AvailableSocialChallengesFragment extends BaseSocialChallengesFragment {
    private final Comparator comparator = new SocialChallenge.EndDateNameComparator();

    @Override
    protected Disposable loadChallenges(ChallengeService service) {
        // The request runs on the ApiClient scheduler, but results are observed on the Android
        // main thread because onChallengesLoaded and onLoadError change views.
        return service.fetchChallengesBefore(250, comparator)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(app.async.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.observers.DisposableObserver<ChallengesResult>() {
                    // Left empty: the list arrives through onNext, so completion has nothing left
                    // to do.
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        onLoadError(e);
                    }

                    @Override
                    public void onNext(ChallengesResult challengesResult) {
                        handleResult(challengesResult);
                    }

                    private void handleResult(ChallengesResult result) {
                        // A null or empty list makes the base class show the
                        // no-joinable-challenges text; the create button stays hidden because this
                        // class never sets showCreateButton.
                        onChallengesLoaded(result.getData());
                    }
                });
    }

    @Override
    protected int getTitleResId() {
        return R.string.joinable_challenges;
    }

    @Override
    public String getTitle() {
        return getString(R.string.error_title_no_joinable_challenges);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_only_refresh, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The event is logged each time the hint is set to true; a false hint only reaches the
        // superclass.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            TrackerApplication.getInstance2().getAnalytics().logEvent(
                    ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT,
                    TrackingState.ofRootActivityName(TrackerApplication.getInstance2().getString(R.string.challenges_title))
            );
        }
    }
}
