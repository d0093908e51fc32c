/*
 * Shows a challenge's team leaderboard by filling the hooks of the teams fragment it extends.
 * createTeamsRequest fetches the challenge status, stores it in the shared challenge field, then
 * fetches the teams sorted by rank. The result reaches onTeamsLoaded on the main thread, which
 * shows a hidden-leaderboard message, an empty message or the team list, and sets the join button
 * by status. The team-only flag from the arguments decides whether team taps open user details.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.ObservableSource;

import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengeUserDetailsActivity;
import com.ralnoto.tracker.legacy.adapters.social_challenges.SocialChallengeLeaderboardTeamsAdapter;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeamsResult;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.events.RefreshChallengeLeaderboardEvent;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import app.decoration.ContextItemDecoration;

import java.util.List;

import app.core.ResourceIds;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import app.network3.ApiClient;

import io.reactivex.observers.DisposableObserver;

public class SocialChallengeLeaderboardFragment2 extends SocialChallengeTeamsFragment {

    /**
     * Passed with each teams fetch so the service returns teams in rank order; one instance is
     * reused across refreshes.
     */
    private final ChallengeTeam.RankComparator rankComparator = new ChallengeTeam.RankComparator();
    /**
     * Created in createAdapter; onTeamsLoaded and setTeams dereference it, so createAdapter must
     * have run before a load finishes.
     */
    private SocialChallengeLeaderboardTeamsAdapter adapter;
    /**
     * Set from the arguments in onCreate; stays false when the key is absent.
     */
    private boolean teamOnlyRanking = false;

    /**
     * Runs inside the flatMap on the API scheduler: it replaces the shared challenge field before
     * the teams request starts, so onTeamsLoaded later reads this same challenge.
     */
    private ObservableSource<ChallengeTeamsResult> updateChallenge(SocialChallenge _challenge) {
        this.challenge = _challenge;

        return ChallengeService.getInstance3().fetchSortedTeams(challenge, rankComparator);
    }

    private void onJoinClick(View v) {
        onJoinButtonClicked();
    }

    /**
     * teamId may be null and is stored as given; isTeamOnly becomes the flag that onCreate reads
     * back.
     */
    public static SocialChallengeLeaderboardFragment2 newInstance(String challengeId, String challengeName, boolean isTeamOnly, @Nullable String teamId) {
        SocialChallengeLeaderboardFragment2 fragment = new SocialChallengeLeaderboardFragment2();
        Bundle args = new Bundle();
        args.putString("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
        args.putString("ChallengeUtils:KEY_CHALLENGE_NAME", challengeName);
        args.putString("ChallengeUtils:KEY_CHALLENGE_TEAM_ID", teamId);
        args.putBoolean("ChallengeUtils:KEY_CHALLENGE_IS_TEAM_ONLY_RANKING", isTeamOnly);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The flag is fixed when the adapter is built, so onCreate must already have read it from
        // the arguments.
        adapter = new SocialChallengeLeaderboardTeamsAdapter(getActivity(), teamOnlyRanking);
        // The challenge may not be loaded yet here; onTeamsLoaded sets it again once the request
        // finishes.
        if (getChallenge() != null) {
            adapter.setChallenge(getChallenge());
            adapter.notifyDataSetChanged();
        }

        // For team-only rankings the adapter gets no listener, so taps are not routed to
        // onTeamClick.
        if (teamOnlyRanking) {
            adapter.setListener(null);
        } else {
            adapter.setListener(this);
        }

        getRecyclerView().addItemDecoration(new ContextItemDecoration(getActivity()));
        // The sticky header decoration takes its headers from the adapter, so it is built from the
        // same instance that is returned.
        getRecyclerView().addItemDecoration(new StickyRecyclerHeadersDecoration(adapter));

        return adapter;
    }

    @Override
    protected io.reactivex.disposables.Disposable createTeamsRequest() {
        // The status fetch yields the challenge and flatMap swaps it for the sorted teams request;
        // both run on the API scheduler and only the final result is observed on the main thread.
        // The returned Disposable is the caller's to dispose.
        io.reactivex.disposables.Disposable disposable = ChallengeService.getInstance3().fetchChallengeStatusById(challengeId)
                .flatMap(given -> updateChallenge(given))
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(app.async.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ChallengeTeamsResult>() {
                    @Override
                    public void onNext(@NonNull ChallengeTeamsResult challenges) {
                        // Only the team list is passed on; updateChallenge already stored the
                        // challenge.
                        onTeamsLoaded(challenges.getData());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // An error in either of the two chained requests ends up here.
                        onLoadError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        return disposable;
    }

    @Override
    protected void onTeamsLoaded(List<ChallengeTeam> result) {

        // Gives the adapter the challenge fetched by this load, which may differ from the one it
        // was built with.
        adapter.setChallenge(getChallenge());

        showTeams();

        // A leaderboard that isn't public stays hidden from non-participants: the list is hidden
        // and the text says either that the challenge is upcoming or that the user must join.
        if (!ChallengeUtils.isLeaderboardPublic(challenge) && !challenge.isUserParticipant()) {
            getRecyclerView().setVisibility(View.GONE);

            if (ChallengeUtils.isUpcoming(challenge)) {
                ErrorUtils.hideViewsAndShowText(recyclerView, mProgressBar, mErrorTextView, getString(ResourceIds.leaderboard_hidden_upcoming));
            } else {
                ErrorUtils.hideViewsAndShowText(recyclerView, mProgressBar, mErrorTextView, getString(ResourceIds.leaderboard_hidden_join));
            }
        } else if (CommonUtils.isNullOrEmptyCollection(result)) {
            // A null or empty team list shows the empty-leaderboard message instead of the list.
            showMessage(getString(ResourceIds.leaderboard_empty));
        } else {
            mErrorTextView.setVisibility(View.GONE);
            setTeams(result);
        }

        // A null status becomes "", which matches neither ACCEPTED nor FINISHED, so the join
        // button shows; a status of ACCEPTED equals ACCEPTED.toString() and hides it.
        String status = "";
        if (challenge.getStatus() != null) {
            status = challenge.getStatus().toString();
        }
        if (!(SocialChallenge.Status.ACCEPTED.toString().equals(status)
                || SocialChallenge.Status.FINISHED.toString().equals(status))) {
            joinButton.setVisibility(View.VISIBLE);
            // Set on each load; each call replaces the previous listener.
            joinButton.setOnClickListener((v) -> onJoinClick(v));
        } else {
            joinButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setTeams(List<ChallengeTeam> searchEntities) {
        adapter.replaceTeams(searchEntities);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate so the flag is already set for any work the superclass does
        // during creation.
        if ((getArguments() != null) && getArguments().containsKey("ChallengeUtils:KEY_CHALLENGE_IS_TEAM_ONLY_RANKING")) {
            teamOnlyRanking = getArguments().getBoolean("ChallengeUtils:KEY_CHALLENGE_IS_TEAM_ONLY_RANKING");
        }
        super.onCreate(savedInstanceState);
    }

    public void onEventMainThread(RefreshChallengeLeaderboardEvent event) {
        refresh();
        // Removing the sticky event keeps it from being delivered again when a subscriber
        // registers later.
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void onTeamClick(ChallengeTeam challenge) {
        // Started from the host activity with request code 1, so the result goes to the activity's
        // onActivityResult, not this fragment's; the parameter is the tapped team.
        getActivity().startActivityForResult(SocialChallengeUserDetailsActivity.createIntent(getActivity(), getChallenge().getId(), getChallenge().getName(), challenge), 1);
    }

}
