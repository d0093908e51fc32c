/*
 * Resolves which social challenge to show from whichever id it was given, and hands the loaded
 * challenge to its host details activity. onActivityCreated copies each non-empty challenge,
 * participant, medium and team id from the arguments and calls refresh. A challenge id loads the
 * challenge at once. The other ids first fetch a related record, take the challenge id from it and
 * call refresh again, which then takes the direct path. One disposable field holds the current
 * request and is disposed on each refresh and on teardown, and failures swap the progress bar for
 * an error message.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesDetailsActivity;
import com.ralnoto.tracker.legacy.fragments.BaseFragment;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParticipantResult;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import app.async.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;

import app.network3.ApiClient;

import io.reactivex.observers.DisposableObserver;

import refresh.Refreshable2;

public class SocialChallengesHookFragment extends BaseFragment implements Refreshable2 {
    private Unbinder unbinder;

    /**
     * Holds the request started by the latest refresh; disposed before each new one and on
     * teardown.
     */
    private Disposable disposable;

    /**
     * Bound by ButterKnife in onCreateView and nulled on unbind, so view updates only work between
     * onCreateView and onDestroyView.
     */
    @BindView(ResourceIds2.progress_bar)
    ProgressBar mProgressBar;

    @BindView(ResourceIds2.error_text_view)
    TextView mErrorTextView;

    /**
     * challengeId also gets filled in later by the indirect loads, after which refresh loads the
     * challenge directly.
     */
    private String challengeId;
    private String participantId;
    private String mediumId;
    private String teamId;

    public SocialChallengesHookFragment() {
        // Required empty public constructor
    }

    /**
     * Only a SocialChallengesDetailsActivity host receives the challenge; with no activity or
     * another host the result is dropped.
     */
    private void showChallengeDetails(@NonNull SocialChallenge challenge) {

        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof SocialChallengesDetailsActivity) {
            ((SocialChallengesDetailsActivity) activity).setChallenge(challenge);
        }
    }

    /**
     * Looks up the team and reuses the id of its object as the challenge id.
     */
    private Disposable loadTeamChallenge(@NonNull String teamId) {
        return ChallengeService.getInstance3().fetchChallengeTeamById(teamId)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ChallengeTeam>() {
                    @Override
                    public void onNext(ChallengeTeam challengeTeam) {
                        handleTeam(challengeTeam);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network errors skip the toast and only show the inline error text; other
                        // errors show both.
                        if (!ErrorUtils.isNetworkError(e)) {
                            ToastUtils.makeToast(getActivity(), getString(ResourceIds.error_generic));
                        }
                        ErrorUtils.showTextAndHideViews(mProgressBar, mProgressBar, mErrorTextView, getString(ResourceIds.error_loading_challenge));
                    }

                    @Override
                    public void onComplete() {
                    }

                    // A missing team, missing team object or empty id leaves challengeId as it is
                    // and does not refresh.
                    private void handleTeam(@Nullable ChallengeTeam challengeTeam) {
                        if (challengeTeam != null && challengeTeam.getObject() != null) {
                            // Setting challengeId first makes the next refresh take the direct
                            // path and return early; that refresh also disposes this request.
                            challengeId = challengeTeam.getObject().getId();
                            if (!CommonUtils.isNullOrEmptyText(challengeId))
                                refresh();
                        }
                    }
                });
    }

    /**
     * Fetches the participant data for the id and takes the challenge from the first entry.
     */
    private Disposable loadParticipantChallenge(@NonNull String participantId) {
        return ChallengeService.getInstance3().fetchChallengesByIds(participantId)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ChallengeParticipantResult>() {
                    @Override
                    public void onNext(ChallengeParticipantResult challengeParticipantResult) {
                        if (challengeParticipantResult != null) {
                            handleParticipantResult(challengeParticipantResult);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike the team and challenge loads, no toast is shown here for any
                        // error.
                        hideProgressAndError();
                        ErrorUtils.showTextAndHideViews(mProgressBar, mProgressBar, mErrorTextView, getString(ResourceIds.error_loading_challenge));
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleParticipantResult(@NonNull ChallengeParticipantResult result) {
                        // A null object on the first entry throws inside the try; the exception is
                        // logged and no refresh happens.
                        try {
                            if (CommonUtils.isNotEmptyCollection(result.getData())) {
                                // Only index 0 is read; with three entries, the first entry's
                                // challenge id is used.
                                challengeId = result.getData().get(0).getObject().getId();
                                if (challengeId != null) {
                                    refresh();
                                }
                            }
                        } catch (Exception e) {
                            Logger2.logException(e);
                        }
                    }
                });
    }

    /**
     * Resolves a medium id to its challenge; an OptionalValue with a null value passes through
     * without an error.
     */
    private Disposable loadMediumChallenge(@NonNull String mediumId) {
        return ChallengeService.getInstance3().fetchMediumList(mediumId)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<OptionalValue<Medium>>() {
                    @Override
                    public void onNext(OptionalValue<Medium> mediumOptionalValue) {
                        if (mediumOptionalValue != null) {
                            handleMedium(mediumOptionalValue);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressAndError();
                        ErrorUtils.showTextAndHideViews(mProgressBar, mProgressBar, mErrorTextView, getString(ResourceIds.error_loading_challenge));
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleMedium(@NonNull OptionalValue<Medium> result) {
                        try {
                            // An absent medium, or one with no object, leaves challengeId unset
                            // and skips the refresh.
                            if (result.value != null && result.value.getObject() != null) {
                                challengeId = result.value.getObject().getId();
                                if (challengeId != null) {
                                    refresh();
                                }
                            }
                        } catch (Exception e) {
                            Logger2.logException(e);
                        }
                    }
                });
    }

    private void hideProgressAndError() {
        mProgressBar.setVisibility(View.GONE);
        mErrorTextView.setVisibility(View.GONE);
    }

    /**
     * Each factory puts a single id in the arguments; onActivityCreated reads it back and refresh
     * picks the matching load.
     */
    public static SocialChallengesHookFragment newInstanceWithChallengeId(String challengeId) {
        SocialChallengesHookFragment fragment = new SocialChallengesHookFragment();
        Bundle arguments = new Bundle();
        arguments.putString("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
        fragment.setArguments(arguments);
        return fragment;
    }

    public static SocialChallengesHookFragment newInstanceWithParticipantId(String participantId) {
        SocialChallengesHookFragment fragment = new SocialChallengesHookFragment();
        Bundle arguments = new Bundle();
        arguments.putString("ChallengeUtils:KEY_CHALLENGE_PARTICIPANT_ID", participantId);
        fragment.setArguments(arguments);
        return fragment;
    }

    public static SocialChallengesHookFragment newInstanceWithTeamId(String teamId) {
        SocialChallengesHookFragment fragment = new SocialChallengesHookFragment();
        Bundle arguments = new Bundle();
        arguments.putString("ChallengeUtils:KEY_CHALLENGE_TEAM_ID", teamId);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
        mErrorTextView.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return MiscResourceIds.fragment_social_challenges;
    }

    /**
     * Fetches the challenge with its media (the true flag) and passes it to the host activity;
     * each indirect path ends here once it has found a challenge id.
     */
    public Disposable loadChallenge(@NonNull String challengeId) {
        return ChallengeService.getInstance3()
                .fetchChallengeWithOptionalMedia(challengeId, true)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<SocialChallenge>() {
                    @Override
                    public void onNext(SocialChallenge challenge) {
                        showChallengeDetails(challenge);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!ErrorUtils.isNetworkError(e)) {
                            ToastUtils.makeToast(getActivity(), getString(ResourceIds.error_generic));
                        }
                        ErrorUtils.showTextAndHideViews(mProgressBar, mProgressBar, mErrorTextView, getString(ResourceIds.error_loading_challenge));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Routes the refresh menu action to refresh.
     */
    protected void refreshData() {
        refresh();
    }

    @Override
    public void refresh() {
        // Shows progress and hides any earlier error before a new load starts.
        showProgress();

        if (disposable != null) {
            disposable.dispose();
        }

        // A known challenge id wins: it loads directly and returns, so the other ids are ignored
        // once an indirect load has filled it in.
        if (challengeId != null) {
            disposable = loadChallenge(challengeId);
            return;
        }
        // Without a challenge id the indirect loads are checked in the order participant, medium,
        // team; each id that is set starts a request, and the field keeps the last one started.
        if (participantId != null) {
            disposable = loadParticipantChallenge(participantId);
        }
        if (mediumId != null) {
            disposable = loadMediumChallenge(mediumId);
        }
        // teamId is checked for empty text as well as null, unlike the two ids above.
        if (!CommonUtils.isNullOrEmptyText(teamId))
            disposable = loadTeamChallenge(teamId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // TextUtils.isEmpty treats null and "" alike, so a missing key and an empty string both
        // count as absent; with no id present only the error text is shown.
        if (getArguments() != null && (!TextUtils.isEmpty(getArguments().getString("ChallengeUtils:KEY_CHALLENGE_ID"))
                || !TextUtils.isEmpty(getArguments().getString("ChallengeUtils:KEY_CHALLENGE_PARTICIPANT_ID"))
                || !TextUtils.isEmpty(getArguments().getString("ChallengeUtils:KEY_CHALLENGE_MEDIUM_ID"))
                || !TextUtils.isEmpty(getArguments().getString("ChallengeUtils:KEY_CHALLENGE_TEAM_ID")))) {
            if (!TextUtils.isEmpty(getArguments().getString("ChallengeUtils:KEY_CHALLENGE_ID"))) {
                challengeId = getArguments().getString("ChallengeUtils:KEY_CHALLENGE_ID");
            }

            if (!TextUtils.isEmpty(getArguments().getString("ChallengeUtils:KEY_CHALLENGE_PARTICIPANT_ID"))) {
                participantId = getArguments().getString("ChallengeUtils:KEY_CHALLENGE_PARTICIPANT_ID");
            }

            if (!TextUtils.isEmpty(getArguments().getString("ChallengeUtils:KEY_CHALLENGE_MEDIUM_ID"))) {
                mediumId = getArguments().getString("ChallengeUtils:KEY_CHALLENGE_MEDIUM_ID");
            }

            if (!TextUtils.isEmpty(getArguments().getString("ChallengeUtils:KEY_CHALLENGE_TEAM_ID"))) {
                teamId = getArguments().getString("ChallengeUtils:KEY_CHALLENGE_TEAM_ID");
            }
            // Runs once, after all ids are copied, so refresh sees them together.
            refresh();
        } else {
            ErrorUtils.showTextAndHideViews(mProgressBar, mProgressBar, mErrorTextView, getString(ResourceIds.error_loading_challenge));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onPrepareOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The unbinder is kept so onDestroyView can clear the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing again after onDestroyView does no harm, since disposing an already disposed
        // observer does nothing.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing before the unbind below stops callbacks from touching views that are about to
        // be cleared.
        if (disposable != null) {
            disposable.dispose();
        }
        CommonUtils.applyToValue(unbinder, Unbinder::unbind);
    }

    /**
     * Called by EventBus on the main thread for RefreshEvent posts while registered, between
     * onResume and onStop.
     */
    public void onEventMainThread(RefreshEvent event) {
        refresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds2.action_refresh) {
            refreshData();
        }
        // The refresh item is not reported as consumed; the superclass result is returned either
        // way.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the info action on this screen before the superclass prepares the rest of the
        // menu.
        menu.findItem(ResourceIds2.action_info).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded because onResume can run again without onStop in between, after a pause, and
        // EventBus throws when the same subscriber registers twice.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Refresh events posted while stopped are not delivered; onResume registers again.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }
}
