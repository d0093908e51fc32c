/*
 * Supplies the base challenge-list fragment with challenges from
 * ChallengeService.fetchNewerChallenges, ordered by SocialChallenge.EndDateNameComparator. The
 * base class starts this load on every reload and disposes it when it is replaced or when the view
 * goes away. The fragment adds a refresh-only menu and logs a screen-open event, keyed by this
 * class, each time it is made visible.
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

public class JoinedSocialChallengesFragment extends BaseSocialChallengesFragment {
    private final Comparator comparator = new SocialChallenge.EndDateNameComparator();

    @Override
    protected Disposable loadChallenges(ChallengeService service) {
        // Network work runs on the ApiClient scheduler, and results return on the main thread,
        // where the base class updates the views.
        return service.fetchNewerChallenges(250, comparator)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(app.async.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.observers.DisposableObserver<ChallengesResult>() {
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
                        // A null or empty list makes the base class show the no-joined-challenges
                        // text; the create button stays hidden because showCreateButton stays
                        // false.
                        onChallengesLoaded(result.getData());
                    }
                });
    }

    @Override
    protected int getTitleResId() {
        return R.string.joined_challenges;
    }

    @Override
    public String getTitle() {
        return getString(R.string.error_title_no_joined_challenges);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The refresh item is handled by the base onOptionsItemSelected, which calls reload.
        inflater.inflate(R.menu.menu_only_refresh, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            TrackerApplication.getInstance2().getAnalytics().logEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT, TrackingState.of(this.getClass(), this.getClass()));
        }
    }
}
