/*
 * Shows a group's social challenges in a swipeable pager, with a challenge count, the start and
 * end dates of the current page, and an empty view. onViewCreated sets up the adapter and page
 * listener and then calls refresh, which reads the group from the arguments and fetches its
 * challenges. A result replaces the contents of the adapter's own list, which this fragment edits
 * in place, and rebuilds every page. Page changes update the date details and fade them during a
 * swipe. Bus events either reload or show a given challenge, and a new load disposes any fetch
 * still running.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.databinding.ActivityTypeRowBinding;
import app.databinding.PagerScreenBaseBinding;

import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesDetailsActivity;
import com.ralnoto.tracker.legacy.model.beans.ChallengesResult;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.db.DBGroup;
import com.ralnoto.tracker.legacy.model.events.RefreshChallengeEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshParticipantsCountGroupChallengesEvent;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.ImageUtils;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import de.greenrobot.event.EventBus;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SocialChallengesFragment
        extends BaseFragment
        implements ViewPager.OnPageChangeListener {

    /**
     * Set in onCreateView; every view update here goes through it.
     */
    private PagerScreenBaseBinding binding;

    private ChallengesPagerAdapter challengesAdapter;

    /**
     * Read from a string resource in onViewCreated and used by showChallenge to format both dates.
     */
    private String dateFormat;

    /**
     * At most one fetch is kept; it is disposed before a new load and in onDestroyView.
     */
    private Disposable challengesDisposable;

    public void onEventMainThread(RefreshEvent event) {
        refresh();
    }

    /**
     * Participant counts are drawn inside the pager pages, so a count change needs a full reload.
     */
    public void onEventMainThread(RefreshParticipantsCountGroupChallengesEvent event) {
        refresh();
    }

    /**
     * Shows the event's challenge in the date area without reloading, whatever page is currently
     * displayed.
     */
    public void onEventMainThread(RefreshChallengeEvent event) {
        showChallenge(event.getSocialChallenge());
    }

    // When empty, the challenge details are hidden and the empty view is shown.
    private void setViewsVisible(boolean empty) {
        // INVISIBLE keeps the hidden views' layout space, so the screen does not shift between
        // empty and filled states.
        binding.startDateLabel.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        binding.endDate.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        binding.startDate.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        binding.endDateLabel.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        binding.detailsHeader.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        binding.detailsDivider.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        binding.emptyView.setVisibility(empty ? View.VISIBLE : View.INVISIBLE);
    }

    private void loadChallenges(String groupId) {
        // A missing group id skips the fetch and only shows the offline indicator, and only while
        // a view exists.
        if (groupId == null) {
            if (getView() != null) {
                ErrorUtils.showOfflineIfNeeded(getView().getRootView());
            }
            return;
        }

        ChallengeService challengeService = ChallengeService.getInstance3();
        if (challengesDisposable != null) {
            challengesDisposable.dispose();
        }
        // doOnSubscribe shows the spinner and doOnTerminate hides it whether the request succeeds
        // or fails.
        challengesDisposable = challengeService.fetchSharedChallenge(groupId)
                .compose(PaginatedRequests.asyncTransformer())
                .doOnSubscribe(disposable -> showLoading(disposable))
                .doOnTerminate(() -> hideLoading())
                .subscribe(result -> onChallengesLoaded(result), error -> onLoadError(error));
    }

    private void showLoading(Disposable disposable) {
        binding.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * If the adapter still holds no challenges when the request ends, for example after an error,
     * the empty view is shown.
     */
    private void hideLoading() {
        List<SocialChallenge> challenges = challengesAdapter.getChallenges();
        if (CommonUtils.isNullOrEmptyCollection(challenges)) {
            setViewsVisible(true);
        }
        binding.progressBar.setVisibility(View.GONE);
    }

    private void onChallengesLoaded(ChallengesResult challengesResult) {
        // The adapter's list is cleared and refilled in place, so the adapter sees the new data
        // without being replaced; an empty or missing result leaves it empty and sets the count to
        // 0.
        List<SocialChallenge> challenges = challengesAdapter.getChallenges();
        challenges.clear();
        List<SocialChallenge> newChallenges = challengesResult.getData();
        if (CommonUtils.isNotEmptyCollection(newChallenges)) {
            challenges.addAll(newChallenges);
            binding.challengesCount.setText(CommonUtils.getFormattedString(
                    getContext(), ResourceIds.challenges_count, newChallenges.size()));
            setViewsVisible(false);
        } else {
            binding.challengesCount.setText(CommonUtils.getFormattedString(
                    getContext(), ResourceIds.challenges_count, 0));
            setViewsVisible(true);
        }

        // Because getItemPosition returns POSITION_NONE, this rebuilds every page.
        challengesAdapter.notifyDataSetChanged();
        // Resets full opacity in case a swipe left the details faded.
        binding.setDetailsAlpha(1f);

        List<SocialChallenge> ch = challengesAdapter.getChallenges();
        // The pager may still point past a list that has shrunk; e.g. current item 3 with two
        // challenges fails the size check and the dates are left as they were.
        int currentChallenge = binding.challengesPager.getCurrentItem();
        if (ch != null && currentChallenge < ch.size() && ch.get(currentChallenge) != null) {
            showChallenge(ch.get(currentChallenge));
        }
    }

    private void onLoadError(Throwable error) {
        // No retry action is passed, unlike the reload paths above.
        ErrorUtils.handleGenericError(error, binding.getRoot(), null);
    }

    @Override
    protected int getLayoutId() {
        return MiscResourceIds.pager_screen_base;
    }

    /**
     * Binds the team flag and formats the start and end times from ChallengeUtils with the
     * resource date pattern.
     */
    protected void showChallenge(SocialChallenge challenge) {
        binding.setHasTeams(challenge.getHasTeams());
        binding.startDate.setText(
                DateUtils2.formatDateWithPattern(
                        dateFormat,
                        new Date(ChallengeUtils.getStartTimeMillis(challenge))));
        binding.endDate.setText(
                DateUtils2.formatDateWithPattern(
                        dateFormat,
                        new Date(ChallengeUtils.getEndTimeMillis(challenge))));
    }

    /**
     * The group is read from the fragment arguments on each call; without a group nothing is
     * loaded.
     */
    public void refresh() {
        DBGroup group = GroupTabsFragment.loadGroup(getArguments());

        if (group != null) {
            loadChallenges(group.getGroupId());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        // The count shows 0 until the first load.
        binding.challengesCount.setText(CommonUtils.getFormattedString(
                getContext(), ResourceIds.challenges_count, 0));
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // The fetch is disposed here so its callbacks do not touch views after the view is
        // destroyed.
        binding.challengesPager.removeOnPageChangeListener(this);
        if (challengesDisposable != null) {
            challengesDisposable.dispose();
            challengesDisposable = null;
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds2.action_refresh) {
            // Refresh does not consume the item; the call still falls through to super and returns
            // its result.
            refresh();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Details fade out towards the middle of a swipe and back in near a page.
        float fapOffset = positionOffset < 0.5f ? 1f - positionOffset : positionOffset;
        // The fourth power makes the fade steep: offset 0 gives 1, offset 0.1 or 0.9 gives 0.9^4 ≈
        // 0.656, and offset 0.5 gives 0.0625.
        float localOffset = (float) Math.pow(fapOffset, 4);
        binding.setDetailsAlpha(localOffset);
    }

    @Override
    public void onPageSelected(int position) {
        // Uses the list by position, so it relies on the list matching the pager's pages.
        SocialChallenge selectedChallenge = challengesAdapter.getChallenges().get(position);
        showChallenge(selectedChallenge);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu may not contain the add action, so it is null-checked before hiding.
        MenuItem item = menu.findItem(ResourceIds2.action_add);
        if (item != null) {
            item.setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards against a second registration when onResume runs again without an onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Starts in the empty state; dateFormat and the adapter must exist before refresh, because
        // loading results use both.
        setViewsVisible(true);
        dateFormat = getString(ResourceIds.challenge_date_format);
        challengesAdapter = new ChallengesPagerAdapter();
        ViewPager challengesPager = binding.challengesPager;
        challengesPager.setAdapter(challengesAdapter);
        challengesPager.setCurrentItem(0);
        challengesPager.addOnPageChangeListener(this);
        binding.pageIndicator.setViewPager(challengesPager);

        refresh();
    }

    /**
     * Each page's key object is its data-binding object; isViewFromObject and destroyItem reach
     * the page view through its root.
     */
    class ChallengesPagerAdapter extends PagerAdapter {

        /**
         * Owned here, but filled and cleared by the fragment through getChallenges.
         */
        private List<SocialChallenge> challenges;

        /**
         * Created lazily from the container's context when the first page is built.
         */
        private LayoutInflater inflater;

        private ChallengesPagerAdapter() {
            super();
            challenges = new ArrayList<>();
        }

        private void openChallengeDetails(SocialChallenge challenge, View sender) {
            SocialChallengesDetailsActivity.start(getActivity(), challenge);
        }

        public List<SocialChallenge> getChallenges() {
            return challenges;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(((ActivityTypeRowBinding) object).getRoot());
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        ;

        @Override
        public int getCount() {
            return challenges.size();
        }

        ;

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so new names and counts always appear.
            return POSITION_NONE;
        }

        ;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (inflater == null) {
                inflater = LayoutInflater.from(container.getContext());
            }

            ActivityTypeRowBinding binding = DataBindingUtil.inflate(
                    inflater,
                    MiscResourceIds.activity_type_row,
                    container,
                    false);
            // Each page shows the name, the participant count and a header image; nutrition
            // challenges fall back to a nutrition drawable, others to the default background.
            SocialChallenge socialChallenge = challenges.get(position);
            binding.setLabel(socialChallenge.getName());
            binding.primaryText.setText(
                    CommonUtils.getFormattedString(
                            getContext(),
                            ResourceIds.participants_count,
                            socialChallenge.getParticipantCount()));
            if (ChallengeUtils.isNutritionChallenge(socialChallenge)) {
                ImageUtils.setHeaderImageOrResource(
                        socialChallenge.getMedia(),
                        binding.iconView,
                        DrawableIds.nutrition_challenge_header);
            } else {
                ImageUtils.setHeaderImageOrDrawable(
                        socialChallenge.getMedia(),
                        binding.iconView,
                        ViewUtils.getDefaultBackground(getActivity()));
            }

            // The lambda captures this page's challenge, so tapping the icon opens details for
            // that one.
            binding.iconView.setOnClickListener(view -> openChallengeDetails(socialChallenge, view));
            container.addView(binding.getRoot());
            return binding;
        }

        ;

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(((ActivityTypeRowBinding) object).getRoot());
        }

        ;

        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
        }

        ;
    }
}
