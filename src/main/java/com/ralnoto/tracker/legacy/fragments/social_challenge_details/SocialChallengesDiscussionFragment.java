/*
 * Displays the discussion of a social challenge: it loads the challenge whose id came in the
 * fragment arguments, then decides whether comments are shown and whether new ones may be entered,
 * and embeds a comments child fragment. refresh is the single entry point for loading. It is
 * called when the view is created, from the refresh menu item, and from two event-bus events
 * received while the fragment is started. On success, bindChallenge stores the challenge, rebuilds
 * the comment section and then applies the input permissions. Comment-count callbacks from the
 * child toggle the empty view and apply the permissions again. A failed load shows an error text
 * in place of the content.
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

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.core.R;
import app.core.TrackerApplication;
import app.network3.ApiClient;
import app.network3.LinkUtils;
import refresh.Refreshable2;

import analytics.events.ScreenEvent;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.comments.CommentsFragment;
import com.ralnoto.tracker.legacy.fragments.BaseFragment;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;
import com.ralnoto.tracker.legacy.model.events.RefreshChallengeDiscussionEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;

import app.async.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

public class SocialChallengesDiscussionFragment extends BaseFragment implements Refreshable2 {

    /**
     * Stays null until the first successful load. While it is null, updateCommentsPermissions
     * starts a reload instead of deciding anything.
     */
    private SocialChallenge challenge;
    /**
     * Read from the arguments in onCreateView. While it is null or empty, refresh does nothing, so
     * no load ever starts.
     */
    private String challengeId;
    /**
     * A new instance is created and swapped into the container on every successful load.
     */
    private CommentsFragment commentsFragment;

    @BindView(R.id.row_progress_bar) ProgressBar progressBar;
    @BindView(R.id.error_msg_textview) TextView errorTextView;
    @BindView(R.id.empty_comments_view) View emptyCommentsView;
    @BindView(R.id.text_hidden_discussion_explanation) TextView hideDiscussionExplanationText;
    @BindView(R.id.root_layout) View rootView;

    /**
     * Holds the only load in flight. It is disposed before each new load and in onDestroy.
     */
    private Disposable subscription;

    /**
     * Delivered on the main thread, and only between onStart and onStop, because registration
     * follows those callbacks.
     */
    public void onEventMainThread(RefreshEvent event) {
        refresh();
    }

    public void onEventMainThread(RefreshChallengeDiscussionEvent event) {
        refresh();
    }

    public SocialChallengesDiscussionFragment() {
    }

    @Override protected int getLayoutId() {
        return R.layout.social_challenges_discussion_fragment;
    }

    @Override public void refresh() {
        if (TextUtils.isEmpty(challengeId)) return;
        // Dropping the previous load means a slower, older response can never overwrite the result
        // of a newer one.
        if (subscription != null) subscription.dispose();
        subscription = loadChallenge(challengeId);
    }

    /**
     * Loads the given challenge
     */
    public Disposable loadChallenge(final String challengeId) {
        // The fetch runs on the ApiClient scheduler and results are delivered through AndroidSchedulers.mainThread().
        // Success binds the challenge; failure shows the "can't find challenge" error.
        return ChallengeService.getInstance3().fetchChallengeStatusById(challengeId)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(challenge -> bindChallenge(challenge), throwable -> showError(throwable));
    }

    /**
     * The comment section is built before the permissions are applied. The replace transaction
     * commits asynchronously, so the new child may have no host yet; in that case the child's
     * count callback applies the permissions later through updateEmptyState.
     */
    private void bindChallenge(SocialChallenge challenge) {
        this.challenge = challenge;
        showCommentsSection();
        updateCommentsPermissions();
    }

    private void showError(Throwable throwable) {
        Logger2.logException(throwable);
        // getString throws while the fragment is detached. A failure that arrives after detaching
        // is therefore only logged.
        if (getHost() == null) {
            // The fragment is not attached
            return;
        }

        ErrorUtils.showTextAndHideViews(rootView,
                progressBar,
                errorTextView,
                getString(R.string.social_challenge_error_cant_find_challenge));
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inform the system that this fragment has menu items
        setHasOptionsMenu(true);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);

        final Bundle args = getArguments();
        // The key must match the one written by newInstance. Without the key, the id stays null
        // and nothing loads.
        if (args != null && args.containsKey("ChallengeUtils:KEY_CHALLENGE_ID")) {
            this.challengeId = args.getString("ChallengeUtils:KEY_CHALLENGE_ID");
        }

        // Runs on every view creation, so a recreated view triggers a fresh load that rebinds the
        // new views.
        refresh();

        return view;
    }


    @Override public void onDestroy() {
        // Stops delivery to bindChallenge or showError once the fragment is gone.
        if (subscription != null) subscription.dispose();
        super.onDestroy();
    }

    @Override public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The menu must already contain discard and done, because findItem returns null otherwise.
        // Only refresh is handled on this screen.
        menu.findItem(R.id.discard).setVisible(false);
        menu.findItem(R.id.done).setVisible(false);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                refresh();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showCommentsSection() {

        final boolean discussionVisible = ChallengeUtils.isDiscussionVisible(challenge);
        final boolean userParticipant = challenge.isUserParticipant();

        // For example, a participant in a challenge whose discussion is not visible still sees the
        // comments. A non-participant gets the explanation text instead, worded by whether the
        // challenge has ended.
        if (discussionVisible || userParticipant) {
            hideDiscussionExplanationText.setVisibility(View.GONE);
        } else {
            emptyCommentsView.setVisibility(View.GONE);
            hideDiscussionExplanationText.setVisibility(View.VISIBLE);

            if (ChallengeUtils.hasEnded(challenge)) {
                hideDiscussionExplanationText.setText(getString(R.string.social_challenges_details_discussion_hidden_explanation_ended));
            } else {
                hideDiscussionExplanationText.setText(getString(R.string.social_challenges_details_discussion_hidden_explanation_before_start));
            }

        }

        final FragmentManager fm = getChildFragmentManager();
        // The comment list address is taken from the challenge's links by relation name.
        final String listHref = LinkUtils.findHref(challenge.getLinks(), "http://fenveria.com/rels#comments");
        final String currentUserId = AppUtils.getCurrentUserId();
        final DBUserProfile currentUserProfile = DataRepository.getCurrentUserProfile();
        // An empty avatar href is passed when no current profile is stored.
        final String avatarHref = currentUserProfile != null ? currentUserProfile.getMediaAvatarHref() : "";
        commentsFragment = CommentsFragment.newInstance(listHref,
                currentUserId,
                avatarHref,
                challenge.getId(),
                Integer.MIN_VALUE,
                true,
                true);
        commentsFragment.setFocusInputFlag(false);

        // Each count report from the child goes to updateEmptyState.
        commentsFragment.setCountListener(this::updateEmptyState);

        boolean commentsVisible = discussionVisible || userParticipant;
        commentsFragment.setShowComments(commentsVisible);
        // commitAllowingStateLoss lets a load that finishes after state was saved still commit
        // without throwing, at the risk of the change being lost on restore.
        fm.beginTransaction().replace(R.id.comments_container, commentsFragment).commitAllowingStateLoss();
    }

    /**
     * For example, a count of 0 shows the empty view and a count of 3 hides it. Permissions are
     * reapplied on every count report.
     */
    private void updateEmptyState(int numComments) {
        updateCommentsPermissions();

        if (numComments <= 0) {
            emptyCommentsView.setVisibility(View.VISIBLE);
        } else {
            emptyCommentsView.setVisibility(View.GONE);
        }
    }

    private void updateCommentsPermissions() {
        // With no challenge, a reload is started instead of deciding permissions; with no status,
        // permissions are left as they are. bindChallenge calls this again once loaded.
        if (challenge == null) {
            refresh();
        } else if (challenge.getStatus() != null) {
            // Input state is only pushed to a child that is currently attached.
            if (commentsFragment != null && commentsFragment.getHost() != null) {
                final boolean discussionVisible = ChallengeUtils.isDiscussionVisible(challenge);
                final boolean userParticipant = challenge.isUserParticipant();

                if (discussionVisible || userParticipant) {
                    commentsFragment.setInputState(true);
                } else {
                    commentsFragment.setInputState(false);
                }
            }
        }
    }

    /**
     * Stores the id under the same key that onCreateView reads.
     */
    public static SocialChallengesDiscussionFragment newInstance(String challengeId) {
        SocialChallengesDiscussionFragment fragment = new SocialChallengesDiscussionFragment();
        Bundle args = new Bundle();
        args.putString("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override public void onStart() {
        super.onStart();
        // The guard prevents registering twice, which EventBus rejects with an exception.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
    }

    @Override public void onStop() {
        super.onStop();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override public void setUserVisibleHint(boolean visible) {
        // Forwards the visibility to the child so it can save or restore its list scroll position.
        if (commentsFragment != null) {
            commentsFragment.saveOrRestoreScroll(visible);
        }

        // The screen-open analytics event is sent only when the page becomes visible.
        if (visible) TrackerApplication.getInstance2().getAnalytics().trackEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT, TrackingState.of(getClass(), getClass()));
        super.setUserVisibleHint(visible);

    }


}
