/*
 * Builds the "Me" dashboard: a health score chart over a selectable period, a header child
 * fragment with lifestyle, body and feeling scores, a tabbed pager with optional arrow buttons,
 * and an optional lifetime points row. onCreateView inflates and themes the views and sets the
 * period to a week. onViewCreated then sets up swipe refresh and starts the score and points
 * requests, whose Rx results update the chart, the header fragment and the points text on the main
 * thread. All requests live in one CompositeDisposable that is cleared in onDestroy. EventBus
 * delivery runs from onResume to onStop, and a swipe posts a sticky RefreshEvent.
 */
package com.ralnoto.tracker.legacy.fragments;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralnoto.tracker.legacy.activities.BaseActivity;
import com.ralnoto.tracker.legacy.activities.BodyActivity;
import com.ralnoto.tracker.legacy.activities.FeelingsActivity;
import com.ralnoto.tracker.legacy.activities.LifestyleActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.rewards.points.ExtendedRewardsActivity;
import com.ralnoto.tracker.legacy.model.beans.Components;
import com.ralnoto.tracker.legacy.model.beans.DatumHealthScores;
import com.ralnoto.tracker.legacy.model.beans.TotalPointsDatum;
import com.ralnoto.tracker.legacy.model.beans.TotalPointsResult;
import com.ralnoto.tracker.legacy.model.beans.UserHealthScoreResult;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshHealthscoreEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshMeOverviewChallengeCounterEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshMeOverviewGoalsCounterEvent;
import com.ralnoto.tracker.legacy.network.service.BaseService;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.RefreshUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.FenveriaImageView;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;
import com.ralnoto.tracker.legacy.view.HealthScoreChartView;
import com.ralnoto.tracker.legacy.view.viewpager.ScrollableMatchParentTabLayout;
import com.ralnoto.tracker.legacy.view.viewpager.WrapContentViewPager;

import analytics.events.ScreenEvent;

import chart2.ChartDataBuilder;

import app.core.AppSettings;
import app.core.AttrIds;
import app.core.DrawableIds;
import core.LayoutIds;
import app.core.ResourceIds;
import app.core.StyleableIds;
import app.core.TimePeriod;
import app.core.TrackerApplication;
import core.ViewIds;

import app.challenges.list.DashboardPagerAdapter;

import analytics.CacheManager;
import analytics.RequestType;

import app.async.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import app.network3.ApiClient;

import app.pager.TabPagerBinder;

import refresh.Refreshable2;

import io.reactivex.observers.DisposableObserver;

public class MeDashboardFragment extends BaseDashboardFragment implements Refreshable2, View.OnClickListener {
    /**
     * Selected span; set to WEEK in onCreateView, changed by the period popup, and read by
     * loadHealthScores for both the day count and the end time.
     */
    private TimePeriod period;
    private HealthScoreChartView healthScoreChart;
    private DashboardPagerAdapter pagerAdapter;
    private WrapContentViewPager viewPager;
    private ScrollableMatchParentTabLayout tabLayout;
    /**
     * Holds the score and points requests; onDestroy clears it, which disposes any still running.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private View divider;
    private View topSection;
    private ImageView headerImage;
    private View headerView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Created up front, but addScoreFragment replaces it with the instance the child fragment
     * manager already holds, if there is one.
     */
    private UserHeaderFragment scoreFragment = UserHeaderFragment.newConditionalEditInstance(true);


    /**
     * Passed to the pager adapter in onCreateView, so it must be set through setOnTabListener
     * before the view is created; later changes do not reach the adapter.
     */
    private Consumer tabListener;
    /**
     * The current health score request, kept so the next load can cancel it.
     */
    private Disposable subscription;
    private View menuAnchor;
    /**
     * Built on first use in showPeriodPopup and reused afterwards, so the selection state of its
     * controls persists between openings.
     */
    private PopupWindow periodPopup;
    private NestedScrollView scrollView;
    private FenveriaTextView pointsText;
    private FenveriaImageView pointsIcon;
    private ProgressBar pointsProgress;

    private ImageView nextButton, previousButton;

    /**
     * Delivered on the main thread, including a sticky event posted before registration, and
     * reloads the chart for the current period.
     */
    public void onEventMainThread(RefreshHealthscoreEvent event) {
        loadHealthScores();
    }

    public void onEventMainThread(RefreshMeOverviewChallengeCounterEvent event) {
        // The counter events are only consumed: removing the sticky copy stops it being delivered
        // again at the next registerSticky in onResume.
        EventBus.getDefault().removeStickyEvent(event);
    }

    public void onEventMainThread(RefreshMeOverviewGoalsCounterEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
    }

    private void addScoreFragment() {
        // After a recreation the child fragment manager may already hold a restored header
        // fragment in the container.
        Fragment fragment = getChildFragmentManager().findFragmentById(ViewIds.score_fragment_container);
        // The new instance goes in when the container is empty or holds some other fragment type.
        if (fragment == null || !(fragment instanceof UserHeaderFragment)) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction().replace(ViewIds.score_fragment_container, scoreFragment);
            FragmentTransactions.commitSafely(transaction);
        } else {
            // Reuses the restored fragment so later score updates reach the one actually on
            // screen, not the unattached instance made at construction.
            scoreFragment = (UserHeaderFragment) fragment;
        }
    }

    private void applyHeaderImage() {
        // A result of -1 means the current theme gives no header image, and the default header is
        // left as it is.
        int headerImageResId = BrandingHelper.getAttrResId(getActivity(), AttrIds.me_dashboard_header_image);
        if (headerImageResId != -1) {
            if (scoreFragment != null) {
                // The header fragment's own background is turned off so the image behind it shows
                // through.
                scoreFragment.setShowHeaderBackground(false);
            }
            headerImage.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            headerImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), headerImageResId));
            headerImage.setScaleType(ImageView.ScaleType.FIT_START);
        }
    }

    private void applyTheme() {
        FragmentActivity activity = getActivity();
        // retrieve the style attribute from the current theme
        int meTabStyleRes = BrandingHelper.getAttrResId(activity, AttrIds.me_dashboard_style);

        // Without a dashboard style in the theme nothing is tinted and the layout's default colors
        // stay.
        if (meTabStyleRes <= 0) {
            Logger2.logInfo("Cannot find me dashboard style");
            return;
        }

        // use the retrieved style to get the styleable
        Context context = new ContextWrapper(activity);
        Resources.Theme theme = context.getTheme();

        // Reads the colors and the header drawable from the style resource rather than from the
        // theme's own attributes.
        TypedArray ta = theme.obtainStyledAttributes(meTabStyleRes, StyleableIds.MeDashboardStyle);
        if (ta == null) {
            return;
        }

        int bottomBarColor = ContextCompat.getColor(activity, ta.getResourceId(StyleableIds.MeDashboardStyle_bottomBarColor, -1));
        int iconContainerTint = ContextCompat.getColor(activity, ta.getResourceId(StyleableIds.MeDashboardStyle_iconContainerTint, -1));
        int selectedTabTint = ContextCompat.getColor(activity, ta.getResourceId(StyleableIds.MeDashboardStyle_selectedTabTint, -1));
        int normalTabTint = ContextCompat.getColor(activity, ta.getResourceId(StyleableIds.MeDashboardStyle_normalTabTint, -1));
        int pointsTint = ContextCompat.getColor(activity, ta.getResourceId(StyleableIds.MeDashboardStyle_pointsTint, -1));
        Drawable headerViewDrawable = ta.getDrawable(StyleableIds.MeDashboardStyle_headerBackground);
        // Every value is read before recycle, because the TypedArray must not be used after it is
        // recycled.
        ta.recycle();

        // A themed header drawable switches to the rounded look: the inner top-section background
        // is tinted with the task color, the header gets the drawable, and the divider is hidden.
        if (headerViewDrawable != null) {
            // Top rounded shape background
            Drawable topBackground = ViewUtils.tintDrawableSimple(ContextCompat.getDrawable(getContext(), DrawableIds.top_rounded_background), BrandingHelper.getTaskColor(getContext()));
            ViewCompat.setBackground(topSection.findViewById(ViewIds.top_section_background), topBackground);

            ViewCompat.setBackground(headerView, headerViewDrawable);
            divider.setVisibility(View.GONE);
        } else {
            headerView.setBackgroundColor(bottomBarColor);
        }

        // Applied in both branches; in the rounded case it shows around the tinted inner
        // background set above.
        topSection.setBackgroundColor(bottomBarColor);

        previousButton.setImageDrawable(ViewUtils.tintDrawable(activity, AppCompatResources.getDrawable(activity, DrawableIds.previous_icon), iconContainerTint));
        nextButton.setImageDrawable(ViewUtils.tintDrawable(activity, AppCompatResources.getDrawable(activity, DrawableIds.next_icon), iconContainerTint));

        tabLayout.setTabTextColors(normalTabTint, selectedTabTint);

        pointsIcon.setImageDrawable(ViewUtils.tintDrawable(activity, ContextCompat.getDrawable(activity, DrawableIds.previous_icon), pointsTint));
    }

    private void showPeriodPopup(View target) {
        if (periodPopup == null) {
            periodPopup = new PopupWindow(getContext());
            View view = getLayoutInflater().inflate(LayoutIds.popup_period, null);
            periodPopup.setContentView(view);

            periodPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            periodPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            periodPopup.setOutsideTouchable(true);
            // PopupWindow needs a background drawable for elevation and outside touches to work as
            // configured here.
            Drawable background = new ColorDrawable(getResources().getColor(android.R.color.white));
            periodPopup.setBackgroundDrawable(background);
            periodPopup.setElevation(ViewUtils.dpToPx(getContext(), 8));

            View[] controls = new View[]{
                    periodPopup.getContentView().findViewById(ViewIds.period_week),
                    periodPopup.getContentView().findViewById(ViewIds.period_month),
                    periodPopup.getContentView().findViewById(ViewIds.period_year)
            };

            // One listener serves all three controls; onPeriodSelected decides from the clicked
            // view's id.
            View.OnClickListener listener = v -> MeDashboardFragment.this.onPeriodSelected(controls, v);

            for (View control : controls) {
                control.setOnClickListener(listener);
            }

            // Week is marked selected at first because onCreateView starts the period as WEEK.
            controls[0].setSelected(true);
        }

        periodPopup.showAsDropDown(target);
    }

    private void showPointsText() {
        pointsText.setVisibility(View.VISIBLE);
        pointsProgress.setVisibility(View.INVISIBLE);
    }

    private void onPeriodSelected(View[] controls, View v) {
        for (View control : controls) {
            // Keeps the selection exclusive: only the clicked control stays selected.
            control.setSelected(control.equals(v));
        }

        View selectedView = v;
        int id = selectedView.getId();

        // An id that matches none of the three leaves period unchanged, so the reload below uses
        // the previous span.
        if (id == ViewIds.period_week) {
            period = TimePeriod.WEEK;
        } else if (id == ViewIds.period_month) {
            period = TimePeriod.MONTH;
        } else if (id == ViewIds.period_year) {
            period = TimePeriod.YEAR;
        }

        // The end is reset as in onCreateView on every pick, so the chart always ends at the same
        // relative point whatever the period.
        period.setCustomEnd(DateUtils2.getMillisDaysFromNow(1));

        loadHealthScores();

        periodPopup.dismiss();
    }

    private void onPagerSwipe(View view) {
        viewPager.updateHeightForView(view);
    }

    private void goToNextPage(View view) {
        int i = viewPager.getCurrentItem();
        // Moves one page forward with smooth scrolling while the current index is below the page
        // count.
        if (i < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(i + 1, true);
        }
    }

    private void goToPreviousPage(View view) {
        int i = viewPager.getCurrentItem();
        // At the first page, index 0, nothing happens.
        if (i > 0) {
            viewPager.setCurrentItem(i - 1, true);
        }
    }

    private void selectTab(Integer item) {
        // Called by the tab binder with the selected tab index, so the pager adapter reloads that
        // page.
        pagerAdapter.refreshPage(item);
    }

    private void openRewards(View view) {
        ExtendedRewardsActivity.startWithBackArrow(getActivity());
    }

    /**
     * Static so it can be handed to the swipe setup as a method reference; sticky, so a subscriber
     * that registers later still receives it.
     */
    private static void postRefreshEvent() {
        EventBus.getDefault().postSticky(new RefreshEvent());
    }

    private void showPeriodMenu(View view) {
        showPeriodPopup(menuAnchor);
    }

    private void showPointsLoading() {
        pointsText.setVisibility(View.INVISIBLE);
        pointsProgress.setVisibility(View.VISIBLE);
    }

    private void loadHealthScores() {
        // One extra day beyond the period; if getDays() returned 7, eight days would be requested
        // and charted.
        int daysToFetch = period.getDays() + 1;

        if (this.subscription != null) {
            // CompositeDisposable.remove also disposes the old request, so an older, slower
            // response cannot overwrite the newer period's data.
            disposables.remove(this.subscription);
        }

        this.subscription = BaseService.getInstance().fetchPointsLimit(daysToFetch, period.getCustomEnd())
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<UserHealthScoreResult>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        healthScoreChart.setNoDataText(ResourceIds.health_score_loading);
                    }

                    @Override
                    public void onNext(UserHealthScoreResult healthScoreResult) {
                        // Swipe refresh stays disabled from onViewCreated until the first result
                        // or error arrives.
                        swipeRefresh.setEnabled(true);

                        if (CommonUtils.isNotEmptyCollection(healthScoreResult.getData())) {
                            // The first entry of the result list supplies the current component
                            // scores shown in the header; the whole list feeds the chart.
                            Components currentComponents = ((DatumHealthScores) healthScoreResult.getData().get(0)).getComponents();

                            // The chart series is built from the same end time and day count that
                            // were sent to the server, so chart days line up with fetched days.
                            healthScoreChart.setChartData(ChartDataBuilder.buildHealthScoreSeries(
                                    healthScoreResult.getData(),
                                    period.getCustomEnd(),
                                    daysToFetch), daysToFetch);

                            UserHeaderFragment scoreFragment = getScoreFragment();

                            if (scoreFragment != null) {
                                scoreFragment.setScores(
                                        currentComponents.getLifestyle(),
                                        currentComponents.getBody(),
                                        currentComponents.getFeeling());
                            }
                        } else {
                            healthScoreChart.setNoDataText(ResourceIds.health_score_no_data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        healthScoreChart.setNoDataText(ResourceIds.health_score_no_data);
                        swipeRefresh.setRefreshing(false);
                        swipeRefresh.setEnabled(true);
                        // Shows a generic error attached to the scroll view, with a retry action
                        // that starts a fresh load for the current period.
                        ErrorUtils.handleGenericError(e, scrollView, view -> retry(view));
                    }

                    @Override
                    public void onComplete() {
                        // Only turns off the spinner; swipe was already enabled in onNext.
                        swipeRefresh.setRefreshing(false);
                    }

                    private void retry(View view) {
                        loadHealthScores();
                    }
                });
        disposables.add(this.subscription);
    }

    private void loadPoints() {
        // The spinner replaces the text until onComplete or onError switches back.
        showPointsLoading();
        final DisposableObserver<TotalPointsResult> subscriber = new DisposableObserver<TotalPointsResult>() {

            void showPoints(TotalPointsResult totalPointsResult) {

                // Points
                if (totalPointsResult != null && totalPointsResult.getData() != null && totalPointsResult.getData().size() > 0) {
                    TotalPointsDatum datum = (TotalPointsDatum) totalPointsResult.getData().get(0);
                    double balance = CommonUtils.doubleOrDefault(datum.getBalance(), 0.0);
                    try {
                        // The cast truncates toward zero, so a balance of 1234.9 is formatted as
                        // 1234.
                        pointsText.setText(UnitConverter.formatInteger((int) balance));
                    } catch (Exception e) {
                        Logger2.logException(e);
                    }
                } else {
                    pointsText.setText(getContext().getString(ResourceIds.points_unavailable));
                }
            }

            @Override
            public void onNext(TotalPointsResult totalPointsResult) {
                showPoints(totalPointsResult);
            }

            @Override
            public void onError(Throwable e) {
                // The text is made visible again before the unavailable message is set, since
                // onComplete does not run after an error.
                showPointsText();
                pointsText.setText(getContext().getString(ResourceIds.points_unavailable));
                Logger2.logThrowable("MeDashboardGridView", e);
            }

            @Override
            public void onComplete() {
                showPointsText();
            }
        };

        Disposable disposable = BaseService.getInstance().fetchLifetimePoints(false)
                .compose(PaginatedRequests.asyncTransformer())
                .subscribeWith(subscriber);

        disposables.add(disposable);
    }

    @Override
    public List getFragments() {
        List fragments = new ArrayList();
        // The header fragment comes first; the catalog child fragment is added only when one is in
        // its container.
        fragments.add(getScoreFragment());
        Fragment catalogFragment = getChildFragmentManager().findFragmentById(ViewIds.catalog_container);
        if (catalogFragment != null) {
            fragments.add(catalogFragment);
        }
        return fragments;
    }

    @Override
    public UserHeaderFragment getScoreFragment() {
        // Returns the cached field; only if that is null is the container looked up, and the
        // result is cached, including null.
        if (scoreFragment != null) {
            return scoreFragment;
        }

        Fragment fragment = getChildFragmentManager().findFragmentById(ViewIds.score_fragment_container);
        if (fragment != null && fragment instanceof UserHeaderFragment) {
            scoreFragment = (UserHeaderFragment) fragment;
        } else {
            scoreFragment = null;
        }

        return scoreFragment;
    }

    @Override
    public void refresh() {
        // Expires cached catalog messages so the next catalog request goes back to the network
        // instead of using stale data.
        CacheManager.INSTANCE.expireAll(RequestType.GET_AVAILABLE_CATALOG_MESSAGES);
        loadHealthScores();
        // Turns editing off on the current page, the reverse of what onResume does.
        pagerAdapter.setPageEditing(viewPager.getCurrentItem(), false);
        if (AppSettings.isPointsEnabled()) {
            loadPoints();
        }
    }

    public void setOnTabListener(Consumer tabListener) {
        this.tabListener = tabListener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Maps each section view id to its activity; any other id is ignored.
        if (id == ResourceIds.lifestyle_section) {
            BaseActivity.launchActivity(getActivity(), LifestyleActivity.class);
        } else if (id == ResourceIds.body_section) {
            BaseActivity.launchActivity(getActivity(), BodyActivity.class);
        } else if (id == ResourceIds.feelings_section) {
            BaseActivity.launchActivity(getActivity(), FeelingsActivity.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(LayoutIds.fragment_me_dashboard, container, false);
        // Needed so onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);

        scrollView = (NestedScrollView) view.findViewById(ViewIds.scroll_view);

        // Must be set here, before onViewCreated calls loadHealthScores, which reads its days and
        // end.
        period = TimePeriod.WEEK;
        period.setCustomEnd(DateUtils2.getMillisDaysFromNow(1));

        healthScoreChart = (HealthScoreChartView) view.findViewById(ViewIds.health_score_chart);

        headerView = view.findViewById(ViewIds.header_view);
        viewPager = (WrapContentViewPager) view.findViewById(ViewIds.view_pager);
        // The tab listener is captured now; the swipe callback resizes the pager to the page being
        // shown.
        pagerAdapter = new DashboardPagerAdapter(getContext(), tabListener, v -> MeDashboardFragment.this.onPagerSwipe(v));
        viewPager.setAdapter(pagerAdapter);
        headerImage = (ImageView) view.findViewById(ViewIds.header_image);
        divider = view.findViewById(ViewIds.divider);

        nextButton = (ImageView) view.findViewById(ViewIds.next_button);
        previousButton = (ImageView) view.findViewById(ViewIds.previous_button);

        // When arrows are disabled in settings, both buttons are removed from the layout instead
        // of being left without handlers.
        if (AppSettings.isPagerArrowsEnabled()) {
            previousButton.setOnClickListener(v -> MeDashboardFragment.this.goToPreviousPage(v));
            nextButton.setOnClickListener(v -> MeDashboardFragment.this.goToNextPage(v));
        } else {
            previousButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }

        tabLayout = (ScrollableMatchParentTabLayout) view.findViewById(ViewIds.tab_layout);
        TabPagerBinder.bind(viewPager,
                pagerAdapter,
                tabLayout,
                item -> MeDashboardFragment.this.selectTab((Integer) item)
        );

        View pointsView = view.findViewById(ViewIds.points_container);
        topSection = view.findViewById(ViewIds.top_section);

        pointsText = (FenveriaTextView) pointsView.findViewById(ViewIds.points_text);
        pointsIcon = (FenveriaImageView) pointsView.findViewById(ViewIds.points_icon);
        pointsProgress = (ProgressBar) pointsView.findViewById(ViewIds.points_progress);

        // The points row is made visible and clickable only when points are enabled; loadPoints is
        // guarded by the same setting.
        if (AppSettings.isPointsEnabled()) {
            pointsView.setVisibility(View.VISIBLE);
            pointsView.setOnClickListener(v -> MeDashboardFragment.this.openRewards(v));
        }

        // Theme first, because it needs the views found above; the header image last, so it hides
        // the background on the header fragment that addScoreFragment settled on.
        applyTheme();
        addScoreFragment();
        applyHeaderImage();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear disposes every tracked request but leaves the container usable.
        disposables.clear();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Shows the "shown on dashboard" item and hides its "hidden" counterpart while this
        // fragment is visible.
        menu.findItem(ViewIds.action_shown_on_dashboard).setVisible(true);
        menu.findItem(ViewIds.action_hidden_on_dashboard).setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // EventBus refuses to register the same subscriber twice, so registration is skipped when
        // it is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }

        if (scoreFragment != null) {
            // Sections are made visible again on each resume.
            scoreFragment.setSectionsVisibility(View.VISIBLE);
        }

        // Editing is turned on for the page in view on each resume; refresh turns it off again.
        pagerAdapter.setPageEditing(viewPager.getCurrentItem(), true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering here pairs with registration in onResume, so events are only handled while
        // the fragment is started.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Swipe does not call refresh directly; it posts a sticky RefreshEvent for whoever
        // subscribes to it.
        this.swipeRefresh = RefreshUtils.setupSwipeRefresh(view, MeDashboardFragment::postRefreshEvent);
        if (this.swipeRefresh != null) {
            // Disabled until the first score response, which enables it in onNext or onError.
            this.swipeRefresh.setEnabled(false);
        }

        menuAnchor = view.findViewById(ViewIds.period_menu_anchor);

        if (menuAnchor != null) {
            menuAnchor.setOnClickListener(v -> MeDashboardFragment.this.showPeriodMenu(v));
        }

        // Uses the period set in onCreateView and the swipe view found above, both of which its
        // callbacks need.
        this.loadHealthScores();
        if (AppSettings.isPointsEnabled()) {
            loadPoints();
        }

        TrackerApplication.getInstance2().getAnalytics().track(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT,
                TrackingState.of(getClass(), getClass()));
        // The base class call comes after this fragment's own setup.
        super.onViewCreated(view, savedInstanceState);
    }
}
