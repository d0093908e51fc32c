/*
 * Shows one challenge team in an editable form and sends changes through ChallengeService. The
 * team comes from the newInstance arguments or from saved state and is shown once the activity
 * exists. The Done button validates the name and sends a team built from the form with updateTeam,
 * while the leave menu item asks for confirmation and then sends deleteTeam. Both requests run on
 * an ApiClient scheduler and report back on the main thread; on success they set result code 4 and
 * close the activity. A separate subscription to the challenge decides whether the leave item is
 * shown.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralnoto.tracker.legacy.fragments.BaseFragment;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import app.async.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.ResourceIdsMisc;

import app.network3.ApiClient;

import org.parceler.Parcels;

import refresh.Refreshable2;

import retrofit2.Response;

import io.reactivex.observers.DisposableObserver;

import de.greenrobot.event.EventBus;

public class SocialChallengeTeamDetailsFragment extends BaseFragment implements Refreshable2 {

    /**
     * Saved-state key for the team; newInstance uses a different key for its arguments, and
     * restoreTeam reads whichever one applies.
     */
    private static final String KEY_TEAM = "SocialChallengeTeamDetailsFragment:KEY_TEAM";
    /**
     * The team being edited; it is null when neither the arguments nor the saved state supply one.
     * Its links are reused when the form is saved.
     */
    private ChallengeTeam team;
    private Unbinder unbinder;
    @BindView(ResourceIds2.nameEditText)
    EditText mNameEditText;
    @BindView(ResourceIds2.progressBar)
    ProgressBar mProgressBar;
    @BindView(ResourceIds2.rootView)
    View mRootView;
    @BindView(ResourceIds2.errorTextView)
    TextView mErrorTextView;

    /**
     * Holds the create request. createTeam disposes any earlier request it holds.
     */
    private Disposable createDisposable;
    /**
     * Subscription to the challenge, started in onCreate, whose values reach setChallenge.
     */
    private Disposable challengeDisposable;
    /**
     * Holds the deleteTeam request started from the leave dialog; saveTeam disposes any earlier
     * one before it starts another.
     */
    private Disposable updateDisposable;
    /**
     * Latest challenge from the subscription, null until the first value arrives;
     * onPrepareOptionsMenu reads it.
     */
    private SocialChallenge challenge;
    private String challengeId;

    /**
     * Stores the team, wrapped with Parcels, and the challenge id in the arguments, under the keys
     * that restoreTeam and onCreate read.
     */
    public static SocialChallengeTeamDetailsFragment newInstance(ChallengeTeam team, String challengeId) {
        SocialChallengeTeamDetailsFragment fragment = new SocialChallengeTeamDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("ChallengeUtils:KEY_TEAM", Parcels.wrap(team));
        args.putString("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return MiscResourceIds.teamDetailsLayout;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The two extra items are hidden on every menu pass; the leave item is hidden only once
        // the challenge is known and passes hasValidStart.
        menu.findItem(ResourceIds2.hiddenActionItem).setVisible(false);
        menu.findItem(ResourceIds2.hiddenExtraItem).setVisible(false);
        if (isChallengeEditable(challenge)) {
            menu.findItem(ResourceIds2.leaveTeamItem).setVisible(false);
        }
    }

    /**
     * Returns false for a missing challenge, or when the check throws after logging, so the leave
     * item stays visible in both cases.
     */
    private boolean isChallengeEditable(SocialChallenge challenge) {
        if (challenge == null) {
            return false;
        }
        try {
            return ChallengeUtils.hasValidStart(challenge);
        } catch (Exception e) {
            Logger2.logException(e);
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The leave item only opens the confirmation dialog; the item is still passed on to the
        // base class, whose result is returned.
        if (itemId == ResourceIds2.leaveTeamItem) {
            showLeaveDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The OK callback passes the fragment's team field to saveTeam; cancelling sends nothing.
     */
    protected void showLeaveDialog() {
        DialogHelper.getInstance().showOkCancelDialog(
            getActivity(),
            getString(ResourceIds.leaveDialogTitle),
            getString(ResourceIds.leaveDialogMessage),
            (dialog, which) -> saveTeam(team));
    }

    /**
     * Starts a deleteTeam request. It shows progress and disposes any pending delete, so that only
     * the newest reply is handled.
     */
    private void saveTeam(ChallengeTeam team) {
        DialogHelper.getInstance().showProgressIfNeeded(getActivity());
        if (updateDisposable != null) {
            updateDisposable.dispose();
        }

        updateDisposable = subscribeUpdate(ChallengeService.getInstance3(), team);
    }

    private Disposable subscribeUpdate(ChallengeService challengeService, ChallengeTeam team) {

        return (Disposable) challengeService
            .deleteTeam(team)
            .subscribeOn(ApiClient.createScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new DisposableObserver<Response>() {
                @Override
                public void onNext(Response response) {
                    DialogHelper.getInstance().dismissProgress();

                    ToastUtils.makeToast(
                        getActivity(),
                        getString(ResourceIds.teamDeletedMessage));

                    finishWithResult(true);
                }

                @Override
                public void onError(Throwable e) {
                    DialogHelper.getInstance().dismissProgress();
                    ErrorUtils.handleGenericError(e,
                        mRootView,
                        (v) -> saveTeam(SocialChallengeTeamDetailsFragment.this.team)
                    );
                }

                // Nothing is left to do on completion, because the reply was handled in onNext.
                @Override
                public void onComplete() {

                }
            });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this
        // fragment.
        setHasOptionsMenu(true);
        team = restoreTeam(savedInstanceState);

        // The argument value takes precedence; the saved value is used only when the arguments
        // lack the key.
        Bundle args = getArguments();
        if (args != null && args.containsKey("ChallengeUtils:KEY_CHALLENGE_ID")) {
            challengeId = args.getString("ChallengeUtils:KEY_CHALLENGE_ID");
        } else if (savedInstanceState != null) {
            challengeId = savedInstanceState.getString("ChallengeUtils:KEY_CHALLENGE_ID");
        }

        // With no challenge id, no subscription starts, challenge stays null, and the leave item
        // remains visible.
        if (!TextUtils.isEmpty(challengeId)) {
            challengeDisposable = ChallengeService.getInstance3().subscribeChallenge(
                challengeId,
                this::setChallenge,
                Logger2::logException);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the @BindView fields and the click handlers to the inflated view; the Unbinder is
        // kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check prevents a second registration when the fragment resumes again without an
        // unregister in between.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the bound views exist; without a team nothing is filled in
        // and the title is left unchanged.
        if (team != null) {
            showTeam(team);
            setToolbarTitle(team.getName());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops RefreshEvent delivery once the fragment has stopped.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops late network or challenge callbacks from reaching views or the activity
        // after the fragment is destroyed.
        if (createDisposable != null) createDisposable.dispose();
        if (challengeDisposable != null) challengeDisposable.dispose();
        if (updateDisposable != null) updateDisposable.dispose();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields so the destroyed view hierarchy is no longer referenced.
        CommonUtils.applyToValue(unbinder, Unbinder::unbind);
    }

    private void showTeam(ChallengeTeam team) {
        showContent();
        fillForm(team);
    }

    /**
     * Hides the progress bar and the error text and reveals the form.
     */
    private void showContent() {
        mProgressBar.setVisibility(View.GONE);
        mErrorTextView.setVisibility(View.GONE);
        mRootView.setVisibility(View.VISIBLE);
    }

    private void fillForm(ChallengeTeam team) {
        if (team == null) {
            return;
        }
        mNameEditText.setText(team.getName());
    }

    /**
     * Nothing is sent when the name is empty, because validateForm shows the error itself.
     */
    @OnClick(ResourceIds2.doneButton)
    protected void onDoneButtonClicked() {
        if (validateForm()) {
            createTeam(buildTeamFromForm());
        }
    }

    @OnClick(ResourceIds2.cancelButton)
    protected void onCancelButtonClicked() {
        // Closes the screen without setting a result and without sending anything.
        getActivity().finish();
    }

    /**
     * Shows progress and replaces any pending update request with a new one for the given team.
     */
    private void createTeam(ChallengeTeam team) {
        DialogHelper.getInstance().showProgressIfNeeded(getActivity());
        if (createDisposable != null) {
            createDisposable.dispose();
        }
        createDisposable = subscribeCreate(team);
    }

    /**
     * Sends updateTeam for the form's team; success closes the screen with result code 4, and
     * failure shows a save error that can be retried.
     */
    private Disposable subscribeCreate(ChallengeTeam team) {
        ChallengeService challengeService = ChallengeService.getInstance3();
        return (Disposable) challengeService
            .updateTeam(team)
            .subscribeOn(ApiClient.createScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new DisposableObserver<ChallengeTeam>() {
                @Override
                public void onNext(ChallengeTeam team) {
                    DialogHelper.getInstance().dismissProgress();
                    ToastUtils.showToast(getActivity(), ResourceIds.teamSavedMessage);

                    finishWithResult(true);
                }

                @Override
                public void onError(Throwable e) {
                    DialogHelper.getInstance().dismissProgress();
                    showLoadError(e);
                }

                @Override
                public void onComplete() {

                }
            });
    }

    /**
     * Result code 4 is set only when updated is true.
     */
    private void finishWithResult(boolean updated) {
        if (updated) {
            getActivity().setResult(4);
        }
        // The activity finishes whether or not a result code was set.
        getActivity().finish();
    }

    /**
     * The retry button calls retryDone, which repeats the Done flow, so the form is validated
     * again and rebuilt from its current text.
     */
    private void showLoadError(Throwable e) {
        ErrorUtils.showRetryableError(
            e,
            mRootView,
            getString(ResourceIds.teamSaveError),
            this::retryDone);
    }

    private void retryDone(View v) {
        onDoneButtonClicked();
    }

    /**
     * Checks only for emptiness: an empty field shows the error and returns false, while a name of
     * a single space has length 1 and passes.
     */
    private boolean validateForm() {
        if (TextUtils.isEmpty(mNameEditText.getText())) {
            ErrorUtils.showErrorRes(mRootView, ResourceIds.nameRequiredError);
            return false;
        }
        return true;
    }

    /**
     * Copies only the typed name and the current team's links; team must be non-null here, since
     * getLinks is called on it.
     */
    private ChallengeTeam buildTeamFromForm() {
        return new ChallengeTeam.Builder()
            .name(mNameEditText.getText().toString())
            .links(team.getLinks())
            .build();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the team menu, whose items onPrepareOptionsMenu then hides or shows.
        inflater.inflate(ResourceIdsMisc.teamDetailsMenu, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * EventBus calls this on the main thread for each RefreshEvent posted while the fragment is
     * registered; it forwards to onRefresh, which has an empty body here.
     */
    public void onEventMainThread(RefreshEvent event) {
        onRefresh();
    }

    public void onRefresh() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the team under KEY_TEAM and the challenge id under the argument key, so
        // restoreTeam and onCreate can read them back after recreation.
        outState.putParcelable(KEY_TEAM, Parcels.wrap(team));
        outState.putString("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
    }

    /**
     * On a first start the bundle is null and the team comes from the newInstance arguments; after
     * recreation the saved KEY_TEAM value is used; with no arguments and no saved state the result
     * is null.
     */
    private ChallengeTeam restoreTeam(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Bundle arguments = getArguments();
            if (arguments == null) return null;
            return Parcels.unwrap(arguments.getParcelable("ChallengeUtils:KEY_TEAM"));
        } else {
            return Parcels.unwrap(savedInstanceState.getParcelable(KEY_TEAM));
        }
    }

    private void setChallenge(SocialChallenge challenge) {
        this.challenge = challenge;
        // Invalidating the menu makes it prepare again, so the leave item reflects the new
        // challenge.
        getActivity().invalidateOptionsMenu();
    }
}
