/*
 * Takes the challenge emitted by the fragment's status fetch, stores it on the fragment and puts
 * the leaderboard into one of three states: a team-required message, a not-available message, or a
 * paginated participant load. The load's result, error and loading callbacks lead back into the
 * fragment. It then shows or hides the join button by the challenge status. It reads and writes
 * the fragment's package-level fields and bound views directly, so those views are expected to
 * exist when a value arrives.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.view.View;

import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;

import java.util.List;

import app.core.ResourceIds;

import io.reactivex.observers.DisposableObserver;

/**
 * Receives the loaded challenge and sets up the leaderboard and the join button.
 */
class LeaderboardSubscriber extends DisposableObserver {
    /**
     * Fragment whose fields and views this observer reads and changes in place.
     */
    final SocialChallengeLeaderboardFragment owner;

    LeaderboardSubscriber(SocialChallengeLeaderboardFragment owner) {
        this.owner = owner;
    }

    /**
     * The wrapped value may be null; the fragment treats null like an empty list and shows the
     * empty message.
     */
    private void onParticipantsResult(OptionalValue users) {
        owner.onParticipantsResult((List) users.value);
    }

    private void onLoadError(Throwable e) {
        owner.onLoadError(e);
    }

    private void onLoadingChanged(boolean show) {
        owner.setLoading(show);
    }

    private void onJoinClicked(View view) {
        owner.onJoinButtonClicked();
    }

    @Override
    public void onComplete() {
        //This method intentionally left blank
    }

    /**
     * Fetch errors are only logged, and the leaderboard views keep whatever state they had.
     */
    @Override
    public void onError(Throwable e) {
        Logger2.logException(e);
    }

    @Override
    public void onNext(Object value) {
        onChallengeLoaded((SocialChallenge) value);
    }

    public void onChallengeLoaded(SocialChallenge challenge) {
        owner.challenge = challenge;
        if (owner.adapter != null) {
            owner.adapter.setChallenge(owner.challenge);
        }

        // A team challenge with no team on the fragment hides the join button and the list, then
        // returns early, so neither the page load nor the button logic below runs.
        if (!ChallengeUtils.isIndividual(owner.challenge) && owner.team == null) {
            owner.joinButton.setVisibility(View.GONE);
            ErrorUtils.showTextAndHideViews(owner.recyclerView, owner.mProgressBar, owner.mErrorTextView, owner.getString(ResourceIds.team_required_message));
            return;
        }

        // Without access and without participation the list stays hidden, and the message depends
        // on whether the challenge has ended.
        if (!ChallengeUtils.hasAccess(owner.challenge) && !owner.challenge.isUserParticipant()) {
            owner.getRecyclerView().setVisibility(View.GONE);
            if (ChallengeUtils.hasEnded(owner.challenge)) {
                ErrorUtils.hideViewsAndShowText(owner.recyclerView, owner.mProgressBar, owner.mErrorTextView,
                        owner.getString(ResourceIds.leaderboard_not_available_ended));
            } else {
                ErrorUtils.hideViewsAndShowText(owner.recyclerView, owner.mProgressBar, owner.mErrorTextView,
                        owner.getString(ResourceIds.leaderboard_not_available));
            }
        } else {
            owner.mErrorTextView.setVisibility(View.GONE);
            // The three callbacks carry the first page, a load error and the loading flag for the
            // spinner.
            owner.paginator.loadInitial(owner.challenge, owner.team, value -> onParticipantsResult((OptionalValue) value), value ->
                    onLoadError((Throwable) value), value -> onLoadingChanged((Boolean) value));
        }

        // A null status becomes "", which matches neither ACCEPTED nor FINISHED, so the join
        // button is shown.
        String status = owner.challenge.getStatus() != null ? owner.challenge.getStatus().toString() : "";
        if (!SocialChallenge.Status.ACCEPTED.toString().equals(status) && !SocialChallenge.Status.FINISHED.toString().equals(status)) {
            owner.joinButton.setVisibility(View.VISIBLE);
            // Setting the listener again on every load replaces the previous one rather than
            // stacking them.
            owner.joinButton.setOnClickListener(view -> onJoinClicked(view));
        } else {
            owner.joinButton.setVisibility(View.GONE);
        }
    }
}
