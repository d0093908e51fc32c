/*
 * Lists the user's created challenges, loaded with fetchMergedChallenges and the current formatted
 * time, followed by a ButtonAdapter row whose click opens challenge creation. Each load sets
 * showTime to one second past the latest show time among the results. A ChallengeCreatedEvent adds
 * the new challenge at once, or, if the list is still empty, stores pendingAction so the challenge
 * is added when the next load completes. shouldRefresh lets saveShowTimeIfChanged send showTime
 * through refreshSeenTime on stop or on a visibility change.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenges;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.ui.action.ButtonAdapter;
import app.ui.action.ChallengeListAdapter;

import tracker.R;
import app.core.TrackerApplication;

import app.network3.ApiClient;

import analytics.events.ScreenEvent;

import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesActivity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.beans.ChallengesResult;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.events.ChallengeCreatedEvent;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class CreatedSocialChallengesFragment extends BaseSocialChallengesFragment {
    private static final String TOOLBAR_TITLE_KEY = CreatedSocialChallengesFragment.class.getSimpleName() +
            "BUNDLE_KEY_TOOLBAR_TITLE";
    private final Comparator comparator = new SocialChallenge.EndDateNameComparator();
    /**
     * Deferred work from onChallengeCreated; onComplete of the next load runs it, and doFinally
     * clears it after any completion, error or disposal.
     */
    private io.reactivex.functions.Action pendingAction;
    /**
     * Value passed to refreshSeenTime; it stays empty until a load or a created challenge sets it.
     */
    private String showTime = "";
    private boolean shouldRefresh;

    private void onChallengeCreated(SocialChallenge challenge) {
        if (challenge != null) {
            // Both a missing adapter and an empty list are treated as a list not loaded yet, so
            // the challenge is deferred instead of appended.
            boolean isAdapterChallengeEmpty = getAdapter() == null || CommonUtils.isNullOrEmptyCollection(getAdapter().getChallenges());
            if (isAdapterChallengeEmpty) {
                // list not loaded yet: add the challenge once loading completes
                pendingAction = () -> CreatedSocialChallengesFragment.this.addChallengeLater(challenge);
                FragmentActivity activity = getActivity();
                if ((activity != null) && (activity instanceof SocialChallengesActivity)) {
                    ((SocialChallengesActivity) activity).refreshFragment();
                }
            } else {
                addChallengeToAdapter(challenge);
            }
            updateShowTime(challenge, DateUtils2.formatNow());
            shouldRefresh = true;
        } else {
            // A null challenge gives nothing to add, so the whole list is fetched again.
            reload();
        }
    }

    private void addChallengeToAdapter(SocialChallenge challenge) {
        ChallengeListAdapter adapter = getAdapter();
        if (adapter != null) {
            // indexOf uses SocialChallenge.equals, so a challenge already present is not added
            // twice; the scroll below happens either way.
            if (adapter.getChallenges().indexOf(challenge) == -1) {
                adapter.addChallenge(challenge);
                showContent();
            }
            CommonUtils.applyToView(getRecyclerView(), view -> ViewUtils.scrollToBottom((RecyclerView) view));
        }
    }


    private void addChallengeLater(SocialChallenge challenge) {
        addChallengeToAdapter(challenge);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // super.createAdapter still sets the base adapter field, so getAdapter returns the
        // ChallengeListAdapter, while the RecyclerView gets the ConcatAdapter with the button
        // after the challenges.
        RecyclerView.Adapter adapter = super.createAdapter();
        View.OnClickListener onClickListener = view -> CreatedSocialChallengesFragment.this.onCreateChallengeClick(view);
        RecyclerView.Adapter btnAdapter = new ButtonAdapter(onClickListener);
        return new ConcatAdapter(new RecyclerView.Adapter[]{adapter, btnAdapter});
    }

    @Override
    protected Disposable loadChallenges(ChallengeService service) {
        // Enables the create button on an empty result, for this list only.
        showCreateButton = true;
        final String now = DateUtils2.formatNow();
        return service.fetchMergedChallenges(250, comparator, now)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(app.async.AndroidSchedulers.mainThread())
                .doFinally(() -> CreatedSocialChallengesFragment.this.clearPendingAction())
                .subscribeWith(new io.reactivex.observers.DisposableObserver<ChallengesResult>() {
                    @Override
                    public void onComplete() {
                        // Adds the challenge that was created while the list was empty, now that
                        // the loaded list is in the adapter.
                        CommonUtils.applyToValue(pendingAction, value -> value.run());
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
                        onChallengesLoaded(result.getData());
                        if (CommonUtils.isNotEmptyCollection(result.getData())) {
                            // With nulls sorting lowest, max picks the latest non-null show time;
                            // if every show time is null it returns one of those challenges, and
                            // updateShowTime falls back to now.
                            SocialChallenge maxChallenge = Collections.<SocialChallenge>max(result.getData(), (o1, o2) -> compareShowTime(o1, o2));
                            updateShowTime(maxChallenge, now);
                        }
                    }

                    // challenges without a show time sort first
                    private int compareShowTime(SocialChallenge o1, SocialChallenge o2) {
                        if (o1.getShowTime() == null) {
                            return o2.getShowTime() != null ? -1 : 0;
                        }
                        if (o2.getShowTime() == null) {
                            return 1;
                        }
                        return o1.getShowTime().compareTo(o2.getShowTime());
                    }
                });
    }

    @Override
    protected int getTitleResId() {
        return R.string.created_challenges;
    }

    private void clearPendingAction() {
        pendingAction = null;
    }

    @Override
    public String getTitle() {
        return getString(R.string.error_title_no_created_challenges);
    }

    private void onCreateChallengeClick(View view) {
        openCreateChallenge();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Arguments exist only when newInstance got a non-empty title, so a null bundle or an
        // empty value leaves the toolbar title untouched.
        if (getArguments() != null && !CommonUtils.isNullOrEmptyText(getArguments().getString(TOOLBAR_TITLE_KEY))) {
            setToolbarTitle(getArguments().getString(TOOLBAR_TITLE_KEY));
        }
    }

    public void onEventMainThread(ChallengeCreatedEvent event) {
        onChallengeCreated(event.getSocialChallenge());
        showChallengesTab();
        // The event is received through sticky registration, so removing it stops it from being
        // delivered again on the next registration.
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
    }

    private void showChallengesTab() {
        View view = getView();
        if (view != null) {
            // Switches the nearest enclosing ViewPager to page index 1; nothing happens if the
            // view is detached or has no such ancestor.
            ViewPager pager = (ViewPager) ViewUtils.findAncestor(view.getParent(), ViewPager.class);
            if (pager != null) {
                pager.setCurrentItem(1);
            }
        }
    }

    @Override
    public void onResume() {
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            // Sticky registration also delivers a ChallengeCreatedEvent posted while this fragment
            // was stopped. It happens before super.onResume, so the base class's isRegistered
            // check skips its own plain registration.
            de.greenrobot.event.EventBus.getDefault().registerSticky(this);
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        // Runs after unregistering, so a flagged show time is sent each time the fragment stops.
        saveShowTimeIfChanged();
    }

    public static CreatedSocialChallengesFragment newInstance(String toolbarTitle) {
        CreatedSocialChallengesFragment f = new CreatedSocialChallengesFragment();
        Bundle args = new Bundle();
        if (!CommonUtils.isNullOrEmptyText(toolbarTitle)) {
            args.putString(TOOLBAR_TITLE_KEY, toolbarTitle);
            f.setArguments(args);
        }
        return f;
    }

    private void updateShowTime(SocialChallenge maxChallenge, String now) {
        // Example: a show time of 10:15:30 becomes 10:15:31 in ISO local form; a challenge without
        // a show time leaves showTime at now.
        showTime = maxChallenge.getShowTime();
        if (showTime != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtils2.parseIsoDateSafe(showTime));
            calendar.add(Calendar.SECOND, 1);
            showTime = DateUtils2.formatIsoLocal(calendar.getTime());
        }
        if (showTime == null)
            showTime = now;
    }

    private void saveShowTimeIfChanged() {
        // Sent only when the time is known, differs from the stored setting and a save was flagged.
        // The flag is cleared first, so each flag sends at most once.
        if (!CommonUtils.isNullOrEmptyText(showTime) && !TrackerApplication.getInstance2().getSettings().getChallengesShowTime().equals(showTime) && shouldRefresh) {
            shouldRefresh = false;
            ChallengeService.getInstance3().refreshSeenTime(showTime);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Becoming visible marks the show time for sending, and the save call below runs on
            // every hint change, including when the tab is hidden.
            shouldRefresh = true;
            TrackerApplication.getInstance2().getAnalytics().logEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT, TrackingState.of(this.getClass(), this.getClass()));
        }
        saveShowTimeIfChanged();
    }
}
