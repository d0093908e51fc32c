/*
 * Shows a health score screen made of three child fragments: a lifestyle chart, a navigation list
 * of lifestyle areas with progress values, and a bull's-eye chart. onCreateView builds the
 * navigation items, installs the children and then calls refreshData. refreshData posts a sticky
 * refresh event and starts one health-score request whose result feeds all three children. Reloads
 * also come from event-bus events while the fragment is registered (onResume to onStop) and from
 * the refresh menu action. All subscriptions live in one composite that is released in onDestroy.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.network3.ApiClient;

import com.ralnoto.tracker.legacy.activities.BaseActivity;
import com.ralnoto.tracker.legacy.activities.LifestyleActivitiesActivity;
import com.ralnoto.tracker.legacy.activities.MeLifestyleQuestionsActivity;
import com.ralnoto.tracker.legacy.activities.MeSleepActivity;
import com.ralnoto.tracker.legacy.activities.NutritionActivity;
import com.ralnoto.tracker.legacy.activities.StressActivity;
import com.ralnoto.tracker.legacy.holders.NavigationSectionDataItem;
import com.ralnoto.tracker.legacy.model.beans.DatumHealthScores;
import com.ralnoto.tracker.legacy.model.beans.Subscores;
import com.ralnoto.tracker.legacy.model.beans.UserHealthScoreResult;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshHealthscoreStickyEvent;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import chart2.ChartDataBuilder;

import de.greenrobot.event.EventBus;
import app.async.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.List;

public class HealthScoreFragment2 extends Fragment implements View.OnClickListener {

    /**
     * Tags are the child classes' simple names and are only used as the fragment tags in
     * setupFragments.
     */
    private static final String lifestyleTag = StressChartFragment.class.getSimpleName();
    private static final String scoreChartTag = BullsEyeFragment.class.getSimpleName();
    private static final String navigationTag = NavigationSectionFragment.class.getSimpleName();
    private BullsEyeFragment scoreChartFragment;
    private StressChartFragment lifestyleFragment;
    private CompositeDisposable disposables = new CompositeDisposable();
    private NavigationSectionFragment navigationFragment;
    private NavigationSectionDataItem movementItem;
    private NavigationSectionDataItem nutritionItem;
    private NavigationSectionDataItem stressItem;
    private NavigationSectionDataItem sleepItem;
    private NavigationSectionDataItem questionsItem;
    private Disposable healthScoreSubscription;
    /**
     * The sticky event this fragment posted most recently, kept so its own post can be recognised
     * by identity.
     */
    private RefreshHealthscoreStickyEvent lastPostedRefreshEvent;

    public void onEventMainThread(RefreshEvent event) {
        refreshData();
    }

    /**
     * postSticky also delivers to current subscribers, this fragment included, so the identity
     * check skips its own post; without it each refreshData would post, receive and refresh again
     * in a loop. An event posted from elsewhere is a different instance and triggers a reload.
     */
    public void onEventMainThread(RefreshHealthscoreStickyEvent event) {
        if (event != lastPostedRefreshEvent) {
            refreshData();
        }
    }

    /**
     * Requires lifestyleFragment to be set, since its params shape the request; the request runs
     * on the ApiClient scheduler and results arrive on the main thread.
     */
    private Disposable subscribeHealthScore() {
        return HealthDataService2.getInstance()
                .fetchHealthScoresAll(lifestyleFragment.getParams())
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<UserHealthScoreResult>() {

                    // Passed as the retry action of the error handler; a retry restarts the whole
                    // refresh, including the sticky post.
                    private void onRetryClick(@SuppressWarnings("unused") View view) {
                        refreshData();
                    }


                    public void onHealthScoreLoaded(UserHealthScoreResult userHealthScoreResult) {
                        List<DatumHealthScores> data = userHealthScoreResult.getData();
                        if (CommonUtils.isNotEmptyCollection(data)) {
                            // Only the first datum's subscores drive the progress items and the
                            // bull's eye, while the whole list feeds the lifestyle chart.
                            DatumHealthScores lScore = userHealthScoreResult.getData().get(0);
                            Subscores subscores = lScore.getSubscores();

                            List lifestyleDataPoints =
                                    ChartDataBuilder.toDataPoints(data, DatumHealthScores.Type.LIFESTYLE);
                            lifestyleFragment.updateData(lifestyleDataPoints);

                            movementItem.setProgress(subscores.getMovement().intValue());
                            nutritionItem.setProgress(subscores.getNutrition().intValue());
                            // The stress item shows the depression subscore.
                            stressItem.setProgress(subscores.getDepression().intValue());
                            sleepItem.setProgress(subscores.getSleep().intValue());

                            // Called after all progress values are set so the navigation list
                            // redraws with the new numbers.
                            navigationFragment.refresh();

                            // Each subscore is truncated by intValue and then integer-divided by
                            // 10, e.g. a sleep score of 87.9 becomes 87 and then 8. The argument
                            // order is sleep, movement, depression, nutrition, which differs from
                            // the order of the progress items above.
                            scoreChartFragment.updateBullsEye(
                                    subscores.getSleep().intValue() / 10,
                                    subscores.getMovement().intValue() / 10,
                                    subscores.getDepression().intValue() / 10,
                                    subscores.getNutrition().intValue() / 10);
                        } else {
                            // With no data the chart shows the unavailable message and the
                            // progress items and bull's eye keep their previous values.
                            lifestyleFragment.showEmptyState(ResourceIds.health_score_unavailable);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        // An error shows the same unavailable state as empty data, then hands the
                        // error to the generic handler with a retry action.
                        lifestyleFragment.showEmptyState(ResourceIds.health_score_unavailable);
                        ErrorUtils.handleGenericError(error, getView(), this::onRetryClick);
                    }

                    @Override
                    public void onNext(UserHealthScoreResult userHealthScoreResult) {
                        onHealthScoreLoaded(userHealthScoreResult);
                    }
                });
    }

    /**
     * Creates new chart and bull's-eye fragments on each call, but navigationFragment must already
     * exist, so this runs after it is built in onCreateView.
     */
    private void setupFragments() {
        scoreChartFragment = BullsEyeFragment.newInstance();
        lifestyleFragment = StressChartFragment.newInstance();
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(ResourceIds2.lifestyle_chart_container, lifestyleFragment, lifestyleTag);
        ft.replace(ResourceIds2.navigation_container, navigationFragment, navigationTag);
        ft.replace(ResourceIds2.bulls_eye_container, scoreChartFragment, scoreChartTag);
        FragmentTransactions.commitSafely(ft);
    }


    public static HealthScoreFragment2 newInstance() {

        // An empty arguments bundle; the fragment reads no arguments.
        Bundle arguments = new Bundle();

        HealthScoreFragment2 fragment = new HealthScoreFragment2();
        fragment.setArguments(arguments);
        return fragment;
    }


    /**
     * Order matters: the sticky post and loading state come first, then the previous request is
     * dropped; CompositeDisposable.remove also disposes it, so an older response can never
     * overwrite a newer one.
     */
    private void refreshData() {

        lastPostedRefreshEvent = new RefreshHealthscoreStickyEvent();
        EventBus.getDefault().postSticky(lastPostedRefreshEvent);
        lifestyleFragment.showEmptyState(ResourceIds.loading);
        if (healthScoreSubscription != null) {
            disposables.remove(healthScoreSubscription);
        }

        healthScoreSubscription = subscribeHealthScore();
        disposables.add(healthScoreSubscription);
    }

    @Override
    public void onClick(View v) {
        // The navigation items were created with this fragment as their click listener, so the
        // clicked view's id selects which screen opens; other ids are ignored.
        int id = v.getId();
        if (id == ResourceIds.movement) {
            BaseActivity.launchActivity(getActivity(), LifestyleActivitiesActivity.class);
        } else if (id == ResourceIds.nutrition) {
            BaseActivity.launchActivity(getActivity(), NutritionActivity.class);
        } else if (id == ResourceIds.stress) {
            BaseActivity.launchActivity(getActivity(), StressActivity.class);
        } else if (id == ResourceIds.sleep) {
            BaseActivity.launchActivity(getActivity(), MeSleepActivity.class);
        } else if (id == ResourceIds.lifestyle_questions) {
            MeLifestyleQuestionsActivity.launch(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(MiscResourceIds.fragment_health_score, container, false);
        // Enables the options callbacks below, which handle the refresh action and hide the edit
        // action.
        setHasOptionsMenu(true);

        // The first item is a header that is not kept in a field. Each progress item starts at 0
        // and is assigned inside the argument list so the loaded subscores can update it later.
        navigationFragment = NavigationSectionFragment.newInstance(
                new NavigationSectionDataItem(ResourceIds.lifestyle_areas, false, true),
                movementItem = NavigationSectionDataItem.create(ResourceIds.movement, 0F, true, this),
                nutritionItem = NavigationSectionDataItem.create(ResourceIds.nutrition, 0F, true, this),
                stressItem = NavigationSectionDataItem.create(ResourceIds.stress, 0F, true, this),
                sleepItem = NavigationSectionDataItem.create(ResourceIds.sleep, 0F, true, this),
                questionsItem = NavigationSectionDataItem.create(ResourceIds.lifestyle_questions, 0F, false, this));

        // Must run before refreshData, which uses lifestyleFragment.
        setupFragments();
        refreshData();

        return view;
    }

    @Override
    public void onDestroy() {
        // After dispose the composite disposes anything added later right away, so a late refresh
        // cannot leave a live request.
        this.disposables.clear();
        this.disposables.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds2.action_refresh) {
            refreshData();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(ResourceIds2.action_edit).setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume can run again after onPause without an onStop in between, and the guard
        // prevents registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
