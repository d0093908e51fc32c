/*
 * Shows how many achievements the user has earned against the size of the achievement catalog, as
 * two numbers and a percentage bar. loadEarnedSummary zips a catalog request with the user's
 * achievement list and reduces both into AchievementCounts in buildCounts. The counts go to
 * showCounts on success or showError on failure, with showLoading and hideLoading around the
 * request. It runs in onViewCreated after ButterKnife binds the views, and again whenever the
 * hosting activity calls refresh.
 */
package com.ralnoto.tracker.legacy.features.achievements;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.core.MiscResourceIds;

import com.ralnoto.tracker.legacy.fragments.BaseFragment;
import com.ralnoto.tracker.legacy.model.beans.AchievementsList;
import com.ralnoto.tracker.legacy.model.beans.CatalogAchievementsResult;
import com.ralnoto.tracker.legacy.model.beans.EarnedAchievementsCount;
import com.ralnoto.tracker.legacy.network.service.CatalogRepository;
import com.ralnoto.tracker.legacy.network.service.CoachDataRepository;
import com.ralnoto.tracker.legacy.utils.AchievementUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;
import com.ralnoto.tracker.legacy.view.STTextProgressBar;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import refresh.Refreshable2;

public class CoachEarnedAchievementsFragment extends BaseFragment implements Refreshable2{

    /**
     * Bound fields are package-private so CoachEarnedAchievementsFragment_ViewBinding can assign
     * and clear them; they are usable only after ButterKnife.bind in onViewCreated.
     */
    @BindView(4907)
    FenveriaTextView   currentValueTv;
    @BindView(6181)
    FenveriaTextView   totalValueTv;
    @BindView(4906)
    ProgressBar       currentValuePb;
    @BindView(6180)
    ProgressBar       totalValuePb;
    @BindView(5689)
    STTextProgressBar progressValue;
    @BindView(5903)
    FenveriaTextView   seeAllEarnedActionTv;
    @BindView(5902)
            ViewGroup seeAllEarnedActionRootLl;

    /**
     * Cleared, not disposed, in onDestroy, so the container can still accept new subscriptions.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Undoes showLoading; doOnTerminate calls it on both completion and error, so the spinners are
     * hidden even after a failed load.
     */
    private void hideLoading() {
        currentValuePb.setVisibility(View.GONE);
        currentValueTv.setVisibility(View.VISIBLE);
        totalValuePb.setVisibility(View.GONE);
        totalValueTv.setVisibility(View.VISIBLE);
    }

    /**
     * total is the number of catalog entries, and stays 0 when the result or its data is null or
     * empty. current counts the user's achievements after filtering to the default categories.
     * Example: 40 catalog entries and 10 earned ones in those categories give current 10 and total
     * 40. If NoGoalsCountException is thrown while counting, it is logged and current stays 0, so
     * a result is still returned.
     */
    private static AchievementCounts buildCounts(final CatalogAchievementsResult result,
                                                 final AchievementsList sourceList) {
        AchievementCounts counts = new AchievementCounts();
        if (result != null && CommonUtils.isNotEmptyCollection(result.getData())) {
            counts.setTotal(result.getData().size());
        }

        try {
            EarnedAchievementsCount earnedAchievementsCount = new EarnedAchievementsCount();
            earnedAchievementsCount.setData(
                    CoachDataRepository.filterByCategories(sourceList, AchievementUtils.defaultCategories()));

            counts.setCurrent(earnedAchievementsCount.getCount());

        } catch (AchievementsList.NoGoalsCountException e) {
            Logger2.logException(e);
        }

        return counts;
    }

    private void onLoadStarted(final Disposable disposable){
        showLoading();
    }

    /**
     * Example: current 10 and total 40 show 10 and 40, set the progress to 25 and show the see-all
     * link; with current 0 the link is hidden.
     */
    private void showCounts(final AchievementCounts counts) {
        int current = counts.getCurrent();
        int total = counts.getTotal();
        setCurrentValue(current);
        setTotalValue(total);
        updateProgress(current, total);
        setSeeAllVisible(current > 0);
    }

    /**
     * Only logs and hides the see-all link; numbers and progress from an earlier successful load
     * stay on screen.
     */
    private void showError(final Throwable throwable) {
        Logger2.logException(throwable);
        setSeeAllVisible(false);
    }

    private void openEarnedAchievements(final View view){
        AchievementsBaseActivity.launchActivity(getActivity(), EarnedAchievementsActivity.class);
    }

    private void setCurrentValue(final int value) {
        currentValueTv.setText(String.valueOf(value));
    }

    private void setProgress(final int progress) {
        progressValue.setProgress(progress);
    }

    private void setTotalValue(final int value) {
        totalValueTv.setText(String.valueOf(value));
    }

    private void showLoading() {
        currentValuePb.setVisibility(View.VISIBLE);
        currentValueTv.setVisibility(View.GONE);
        totalValuePb.setVisibility(View.VISIBLE);
        totalValueTv.setVisibility(View.GONE);
    }

    /**
     * The catalog size comes from a single request with limit 250, so total counts only what that
     * one response returns. zipWith pairs the first emission of each source. If either source
     * completes without emitting, defaultIfEmpty emits zero counts instead.
     */
    private void loadEarnedSummary(){
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("limit", String.valueOf(250));
        disposables.add(((Observable<CatalogAchievementsResult>) CatalogRepository.getInstance().getAchievements(queryMap))
                .zipWith(CoachDataRepository.getInstance().fetchAchievementsList(), CoachEarnedAchievementsFragment::buildCounts)
                .defaultIfEmpty(new AchievementCounts())
                .compose(PaginatedRequests.asyncTransformer())
                .doOnSubscribe(this::onLoadStarted)
                .doOnTerminate(this::hideLoading)
                .subscribe(this::showCounts, this::showError));
    }

    private void updateProgress(final int current, final int total) {
        // The guard keeps a zero total out of the division. Example: 1 of 3 gives 33.33, rounded
        // to 33; 2 of 3 gives 66.67, rounded to 67.
        if (total == 0  || current == 0) {
            setProgress(0);
        } else {
            setProgress(Math.round(((float) current / (float) total) * 100));
        }
    }

    private void setSeeAllVisible(final boolean visible){
        // GONE rather than INVISIBLE, so the hidden link takes no space in the layout.
        if(visible){
            seeAllEarnedActionRootLl.setVisibility(View.VISIBLE);
        } else {
            seeAllEarnedActionRootLl.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return MiscResourceIds.fragment_coach_earned_achievements;
    }

    /**
     * Called by CoachAchievementsActivity on visible fragments after it expires the cached
     * achievement lists.
     */
    @Override
    public void refresh() {
        loadEarnedSummary();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.clear();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first: the click listener and the load callbacks below use the bound
        // views.
        ButterKnife.bind(this, view);

        // setup click listeners
        seeAllEarnedActionTv.setOnClickListener(this::openEarnedAchievements);

        loadEarnedSummary();
    }

    /**
     * Holder for the two counts; both start at 0, which is also what an empty zip or a failed
     * earned count reports.
     */
    private static class AchievementCounts{

        private int current;
        private int total;

        /**
         * @return completed achievements count
         */
        int getCurrent() {
            return current;
        }

        /**
         * @return all achievements count (catalog achievements count)
         */
        int getTotal() {
            return total;
        }

        void setCurrent(final int current) {
            this.current = current;
        }

        void setTotal(final int total) {
            this.total = total;
        }
    }
}
