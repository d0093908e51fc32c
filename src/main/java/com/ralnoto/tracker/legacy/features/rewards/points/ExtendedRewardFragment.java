/*
 * Shows a rewards points screen with a points total header, weekly activity and sleep progress, a
 * monthly weight and goals section, and an optional this-year breakdown, all drawn from a reward
 * value read from PointsManager. onViewCreated applies theme colours, then calls refresh, which
 * shows the spinner, asks PointsManager to refresh and leaves the fragment waiting for a
 * StatusHolder event on the main thread. That event either shows the unavailable layout or loads
 * the value and redraws every section. onResume registers for events and starts a profile request
 * that may swap the point shop link; onPause clears that request and onStop unregisters.
 * AppSettings flags read in onCreateView decide which sections exist at all.
 */
package com.ralnoto.tracker.legacy.features.rewards.points;

import de.greenrobot.event.EventBus;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralnoto.tracker.legacy.activities.SleepManualEntryActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.rewards.details.bodynav.ExtendedBodyActivity;
import com.ralnoto.tracker.legacy.features.rewards.details.goals.GoalsRewardsDetailsActivity;
import com.ralnoto.tracker.legacy.features.rewards.details.thisweek.ThisWeekDetailsActivity;
import com.ralnoto.tracker.legacy.features.rewards.details.weight.WeightDetailsActivity;
import com.ralnoto.tracker.legacy.features.rewards.history.ExtendedRewardsHistoryActivity;
import com.ralnoto.tracker.legacy.features.rewards.view.ProgressView;
import com.ralnoto.tracker.legacy.features.rewards.view.WeekRewardProgressView;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.network.service.HealthDataService;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.LinkOpener;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

import app.di.Session;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import navigation.ActivityClassProvider;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.AppSettings;
import core.R;
import app.core.TrackerApplication;

import app.points.PointsManager;

import app.factory.ParamFactory;

import app.scheduling.TaskScheduler;

import analytics.events.ScreenEvent;

import app.async.AndroidSchedulers;

import app.programs3.Refreshable;

import app.network3.ApiClient;

import app.state.StatusHolder;

import io.reactivex.observers.DisposableObserver;

public class ExtendedRewardFragment extends Fragment implements Refreshable {

    /**
     * Tag passed to Logger2 when a reward label or header style cannot be found in the theme.
     */
    private static final String TAG_LOG = "ExtendedRewardFragment";
    @BindView(R.id.reward_extended_scroll_view)
    NestedScrollView scrollView;

    @BindView(R.id.reward_extended_content)
    View content;
    @BindView(R.id.reward_extended_progress)
    ProgressBar progressBar;

    // Header
    @BindView(R.id.reward_extended_header_points)
    TextView headerPoints;
    @BindView(R.id.reward_this_week_tv)
    FenveriaTextView thisWeekLabel;

    @BindView(R.id.reward_this_month_tv)
    FenveriaTextView thisMonthLabel;

    @BindView(R.id.reward_extended_track_activities)
    FenveriaTextView trackActivitiesLabel;
    @BindView(R.id.reward_extended_sleep_legacy_add)
    FenveriaTextView addSleepLabel;

    @BindView(R.id.activities_week_view)
    WeekRewardProgressView activitiesWeekView;
    @BindView(R.id.sleep_week_view)
    WeekRewardProgressView sleepWeekView;

    @BindView(R.id.weight_month_tv)
    FenveriaTextView weightMonthLabel;
    @BindView(R.id.weight_month_pb)
    com.ralnoto.tracker.legacy.features.rewards.view.ProgressView weightMonthProgress;

    @BindView(R.id.view_tile_weight_root)
    View weightRoot;

    // Goals monthly tile
    @BindView(R.id.goals_this_month_tv)
    FenveriaTextView goalsMonthLabel;
    @BindView(R.id.goals_month_pb)
    com.ralnoto.tracker.legacy.features.rewards.view.ProgressView goalsMonthProgress;

    // Header label Points History
    @BindView(R.id.reward_extended_header_points_history_tv)
    FenveriaTextView headerHistoryLabel;

    // Section month
    @BindView(R.id.reward_this_month_divider)
    View rewardMonthBottomDividerView;

    // Section this year
    @BindView(R.id.reward_this_year_tv)
    FenveriaTextView rewardThisYearLabelTv;
    @BindView(R.id.reward_this_year_progress_legacy_ll)
    LinearLayout rewardThisYearProgressLegacyLl;
    @BindView(R.id.reward_this_year_rv)
    RecyclerView rewardThisYearSection;

    @BindView(R.id.pointshop_unavailable_layout)
    View pointShopUnavailableLayout;

    @BindView(R.id.pointshop_unavailable_me_page_bt)
    View pointShopUnavailableMePageButton;

    /**
     * At most one of these two is created, in onCreateView: earningsPresenter when the this-year
     * section is shown with the legacy year progress flag on, legacyPresenter when shown with the
     * flag off, and neither when the section is hidden, so both are null-checked where used.
     */
    PointsBreakdownSection earningsPresenter;
    YearRewardsSection legacyPresenter;

    /**
     * Holds the current reward value
     */
    private ExtendedRewardValue rewardValue;

    /**
     * Cleared in onPause so it can take new subscriptions on the next onResume; disposed only in
     * onDestroy, after which a CompositeDisposable disposes anything added to it straight away.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Set in onCreateView; the profile callback looks up the point shop links in it and the
     * activities snackbar is anchored to it.
     */
    View rootView;
    Intent intent;

    /**
     * Reads two theme styles in turn: RewardLabelStyle gives primary and secondary colours for
     * labels, drawables, the header icon and the earnings presenter, then RewardHeaderStyle gives
     * the header background and text colours. The second block reuses secondaryColor from the
     * first, which is why a missing label style returns early instead of falling through to the
     * header.
     */
    private void applyThemeColors(View fragmentView) {
        Context context = getContext();

        int themeFourPrimaryResId = BrandingHelper.getAttrResId(context, R.attr.rewardLabelStyle);
        int secondaryColor;
        // Only a positive resource id is treated as a style defined by the current theme.
        if (themeFourPrimaryResId > 0) {
            ContextWrapper cw = new ContextWrapper(getContext());
            Resources.Theme theme = cw.getTheme();
            TypedArray typed = theme.obtainStyledAttributes(themeFourPrimaryResId, R.styleable.RewardLabelStyle);
            // The -1 default is 0xFFFFFFFF as ARGB, so a style without these colours paints the
            // labels opaque white.
            int primaryColor = typed.getColor(R.styleable.RewardLabelStyle_primaryColor, -1);
            secondaryColor = typed.getColor(R.styleable.RewardLabelStyle_secondaryColor, -1);
            // The TypedArray goes back to the pool here and must not be read after this line.
            typed.recycle();

            trackActivitiesLabel.setTextColor(primaryColor);
            addSleepLabel.setTextColor(primaryColor);
            weightMonthLabel.setTextColor(primaryColor);
            goalsMonthLabel.setTextColor(primaryColor);
            trackActivitiesLabel.setDrawableColor(primaryColor);
            addSleepLabel.setDrawableColor(primaryColor);
            headerHistoryLabel.setDrawableColor(secondaryColor);
            if (earningsPresenter != null) {
                earningsPresenter.applyColors(primaryColor, secondaryColor);
            }

            ImageView headerIcon = fragmentView.findViewById(R.id.reward_extended_header_icon);
            ViewUtils.tintImageView(headerIcon, secondaryColor);
        } else {
            Logger2.logErrorWithTag(TAG_LOG, "Cannot find style");
            // Returning here skips the header style entirely, so the header keeps its layout
            // colours when the label style is missing.
            return;
        }

        Context fragmentContext = fragmentView.getContext();
        int rewardsThemeStyleResId = BrandingHelper.getAttrResId(fragmentContext, R.attr.rewardHeaderStyle);
        if (rewardsThemeStyleResId > 0) {
            ContextWrapper cw = new ContextWrapper(fragmentContext);
            Resources.Theme theme = cw.getTheme();
            TypedArray typedArray = theme.obtainStyledAttributes(rewardsThemeStyleResId, R.styleable.RewardHeaderStyle);

            int backgroundResId = typedArray.getResourceId(R.styleable.RewardHeaderStyle_backgroundColor, -1);
            int backgroundColor = ContextCompat.getColor(fragmentContext, backgroundResId);
            Drawable backgroundDrawable = typedArray.getDrawable(R.styleable.RewardHeaderStyle_backgroundDrawable);

            int textColorResId = typedArray.getResourceId(R.styleable.RewardHeaderStyle_textColor, -1);
            int textColor = ContextCompat.getColor(fragmentContext, textColorResId);

            int textColorSecondaryResId = typedArray.getResourceId(R.styleable.RewardHeaderStyle_secondaryTextColor, -1);
            int textColorSecondary = ContextCompat.getColor(fragmentContext, textColorSecondaryResId);

            typedArray.recycle();

            // Header label
            View header = fragmentView.findViewById(R.id.reward_extended_summary_header_rl);
            View backgroundView = header.findViewById(R.id.reward_extended_header_inner_content);
            TextView headerTv = header.findViewById(R.id.reward_extended_header_title);

            // With a background drawable the header uses it and the labels are recoloured for that
            // background; without one the plain background colour is applied and the tints from
            // the first block stay in place.
            if (backgroundDrawable != null) {
                //noinspection deprecation
                ViewCompat.setBackground(backgroundView, backgroundDrawable);

                // Update text colours
                headerHistoryLabel.setDrawableColor(textColorSecondary);
                // This replaces the secondaryColor tint given to the same icon in the first block
                // with the header's secondary text colour.
                ViewUtils.tintImageView(fragmentView.findViewById(R.id.reward_extended_header_icon), textColorSecondary);
                thisWeekLabel.setDrawableColor(secondaryColor);
                if (thisMonthLabel != null) {
                    thisMonthLabel.setDrawableColor(secondaryColor);
                }
            } else {
                backgroundView.setBackgroundColor(backgroundColor);
            }

            headerTv.setTextColor(textColor);
        } else {
            Logger2.logErrorWithTag(TAG_LOG, "Cannot find style");
        }
    }

    /**
     * The spinner is hidden in both cases; on failure the content turns INVISIBLE, so it keeps its
     * layout space, while the point shop unavailable layout is shown in its place.
     */
    private void showContent(boolean success) {
        progressBar.setVisibility(View.GONE);
        content.setVisibility(success ? View.VISIBLE : View.INVISIBLE);
        pointShopUnavailableLayout.setVisibility(!success ? View.VISIBLE : View.GONE);
    }

    /**
     * These getters all dereference rewardValue, so they are valid only after loadRewardValue has
     * run.
     */
    private List getActivityEarningsList() {
        return rewardValue.getActivityEarnings();
    }

    private int getBodyPointsPct() {
        return rewardValue.getTotalBodyPointsPct();
    }

    /**
     * Returns Monday 00:00:00.000 of the week holding 31 December of the current year. Setting
     * DAY_OF_WEEK stays within the locale's week, so with weeks starting on Sunday and 31 December
     * falling on a Sunday, Monday lands on 1 January of the next year; that is later than yearEnd,
     * so one week is taken off, giving Monday 25 December.
     */
    private static Calendar getWeekStart() {
        Calendar yearEnd = getYearEnd();
        Calendar yearEndWeek = Calendar.getInstance();
        yearEndWeek.setTime(yearEnd.getTime());
        yearEndWeek.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        yearEndWeek.set(Calendar.HOUR_OF_DAY, 0);
        yearEndWeek.set(Calendar.MINUTE, 0);
        yearEndWeek.set(Calendar.SECOND, 0);
        yearEndWeek.set(Calendar.MILLISECOND, 0);
        if (yearEndWeek.getTimeInMillis() > yearEnd.getTimeInMillis()) {
            yearEndWeek.add(Calendar.WEEK_OF_YEAR, -1);
        }
        return yearEndWeek;
    }

    /**
     * Midnight on 1 January of the current year in the default time zone.
     */
    private static Calendar getYearStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Returns Sunday 23:59:59.999 of week 1 of the current year. Week 1 can start in the previous
     * December: with Sunday-first weeks and 1 January on a Wednesday, that Sunday is 29 December,
     * before yearStart, so one week is added, giving 5 January.
     */
    private static Calendar getYearEndWeek() {
        Calendar yearStart = getYearStart();
        Calendar yearStartWeek = Calendar.getInstance();
        yearStartWeek.setTime(yearStart.getTime());
        yearStartWeek.set(Calendar.WEEK_OF_YEAR, 1);
        yearStartWeek.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        yearStartWeek.set(Calendar.HOUR_OF_DAY, 23);
        yearStartWeek.set(Calendar.MINUTE, 59);
        yearStartWeek.set(Calendar.SECOND, 59);
        yearStartWeek.set(Calendar.MILLISECOND, 999);
        if (yearStartWeek.getTimeInMillis() < yearStart.getTimeInMillis()) {
            yearStartWeek.add(Calendar.WEEK_OF_YEAR, 1);
        }
        return yearStartWeek;
    }

    /**
     * The last millisecond of 31 December of the current year.
     */
    private static Calendar getYearEnd() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH, 11);
        calendar.set(Calendar.DATE, 31);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);

        return calendar;
    }

    private int getTotalPointsValue() {
        return rewardValue.getTotalPoints();
    }

    private int getLifestylePointsPct() {
        return rewardValue.getTotalLifestylePointsPct();
    }

    private int getMindPointsPct() {
        return rewardValue.getTotalMindPointsPct();
    }

    private List getSleepEarningsList() {
        return rewardValue.getSleepEarnings();
    }

    private void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * True when now falls in a short first week or a short last week of the year, each shorter
     * than six whole days. With 1 January on a Wednesday the first span runs to Sunday 5 January
     * 23:59:59.999, about 4.99 days, truncated by toDays to 4, so 1 to 5 January return true. At
     * the end the span from Monday to 31 December reaches 6 whole days only when 31 December is a
     * Sunday, so any other year-end weekday makes the last partial week return true.
     */
    private static boolean isWithinSeasonBoundary() {
        Calendar now = Calendar.getInstance();

        Calendar yearStart = getYearStart();
        Calendar yearStartWeek = getYearEndWeek();
        Calendar yearEnd = getYearEnd();
        Calendar yearEndWeek = getWeekStart();

        // Math.abs makes the span independent of which calendar comes first, and toDays truncates,
        // so 4 days and 23 hours counts as 4.
        long millis = Math.abs(yearStartWeek.getTimeInMillis() - yearStart.getTimeInMillis());
        long diff = TimeUnit.MILLISECONDS.toDays(millis);
        long millisEnd = Math.abs(yearEnd.getTimeInMillis() - yearEndWeek.getTimeInMillis());
        long diffEnd = TimeUnit.MILLISECONDS.toDays(millisEnd);

        return (now.getTimeInMillis() < yearStartWeek.getTimeInMillis() && diff < 6)
                || (now.getTimeInMillis() > yearEndWeek.getTimeInMillis() && diffEnd < 6);
    }

    private boolean isWeightTracked() {
        return rewardValue.isCurrentWeightTracked();
    }

    // region Callbacks

    private void onTrackActivitiesClick(View v) {
        // With no activities stored, the last activities sync time is set to 0 and both catalog
        // sync tasks are scheduled before a snackbar tells the user nothing has been uploaded yet.
        if (DataRepository.hasActivities()) {
            ActivityClassProvider.getInstance().launch(getContext());
        } else {
            TrackerApplication.getInstance().getSettings().setActivitiesLastSync(0L);

            TaskScheduler.scheduleAll(getContext(),
                    ParamFactory.create("SYNC_CATALOG_ACHIEVEMENTS_TASK"),
                    ParamFactory.create("SYNC_CATALOG_ACTIVITIES_TASK")
            );

            ErrorUtils.showSnackbarText(rootView, getString(R.string.no_activities_uploaded_info));
        }
    }

    private void onAddSleepClick(View v) {
        SleepManualEntryActivity.launch(getContext());
    }

    private void onWeightMonthClick(View v) {
        WeightDetailsActivity.start(getContext());
    }

    private void onGoalsMonthClick(View v) {
        GoalsRewardsDetailsActivity.start(getContext());
    }

    private void onPointsHelpClick(View v) {
        RewardsNavigator.create().warmUp(getContext());
    }

    private void onWeightProgressClick(View v) {
        WeightDetailsActivity.start(getContext());
    }

    private void onGoalsProgressClick(View v) {
        GoalsRewardsDetailsActivity.start(getContext());
    }

    private void onPointShopMePageClick(View v) {
        // NEW_TASK with CLEAR_TASK starts the target as the root of a fresh task, dropping the
        // existing back stack, and the current activity is finished as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    // endregion
    private void showViewCallback(View view) {
        showView(view);
    }

    private void hideViewCallback(View view) {
        hideView(view);
    }
    /**
     * Used as the click action of the weight tile text while weight is untracked.
     */
    private void openBodyValues(View v) {
        ExtendedBodyActivity.launch(getActivity(), "open_body_values_fragment");
    }
    /**
     * Must run before refreshUi, since every reward getter reads this field; it is called only
     * after a successful StatusHolder event.
     */
    private void loadRewardValue() {
        rewardValue = PointsManager.getInstance().getRewardValue();
    }

    /**
     * Called from every onResume. Each subscription is added to disposables, which are cleared
     * in onPause and disposed in onDestroy.
     */
    private void subscribeAwoStatus() {
        // The request runs on the ApiClient scheduler and its result is observed on the main
        // thread, so handleProfile can change views directly.
        Disposable awoStatusSubscription = (Disposable) HealthDataService.getInstance().fetchCurrentUserProfile()
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver() {
                    @Override
                    public void onNext(Object model) {
                        handleProfile((UserProfileResult) model);
                    }

                    public void handleProfile(UserProfileResult profile) {
                        // Only the "joined" status swaps the plain point shop link for the joined
                        // one; any other status leaves the layout as it is, and nothing swaps it
                        // back later.
                        if (profile.getCustom().getAwoJoinedStatus().equals("joined")) {
                            View linkBtn = rootView.findViewById(R.id.pointshop_link_layout);
                            View linkBtnJoined = rootView.findViewById(R.id.pointshop_link_layout_joined);
                            linkBtn.setVisibility(View.GONE);
                            linkBtnJoined.setVisibility(View.VISIBLE);
                        }
                    }
                    // Errors and completion are ignored, leaving the point shop links as they
                    // were.
                    @Override
                    public void onError(Throwable throwable) {

                    }
                    @Override
                    public void onComplete() {

                    }
                });

        disposables.add(awoStatusSubscription);
    }

    /**
     * Arguments are an empty Bundle; the fragment reads no arguments.
     */
    public static ExtendedRewardFragment newInstance() {
        final Bundle arguments = new Bundle();
        final ExtendedRewardFragment fragment = new ExtendedRewardFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    private void updateGoalsMonthLabel() {
        String stepsLabel = CommonUtils.getFormattedString(getContext(), R.string.goals_this_month);
        goalsMonthLabel.setText(stepsLabel);
    }

    /**
     * The total is formatted inside try so a formatting failure is only logged and the week views
     * and weight tile still update.
     */
    private void updateHeaderAndWeeks() {

        try {
            headerPoints.setText(UnitConverter.formatInteger(getTotalPointsValue()));
        } catch (Exception e) {
            Logger2.logException(e);
        }

        activitiesWeekView.setData(getActivityEarningsList());
        sleepWeekView.setData(getSleepEarningsList());

        boolean weightTracked = isWeightTracked();
        updateWeightTile(weightTracked);
    }

    /**
     * Needs both the weight tile and an attached activity, because the drawables and colours are
     * resolved through the activity. The tracked state uses theme-tinted icon colours and no click
     * action; the untracked state uses fixed untracked drawables and opens the body values screen
     * on tap.
     */
    private void updateWeightTile(boolean weightTracked) {
        if (weightRoot != null && getActivity() != null) {
            ActivityTypeIconView weightIconView = weightRoot.findViewById(R.id.view_activity_tile_icon);
            FenveriaTextView weightInfoText = weightRoot.findViewById(R.id.view_activity_tile_icon_bottom_text);
            weightIconView.setIconCodeWithUiIconsTypefaceFallback(getString(R.string.icon_weight_tracked));

            if (weightTracked) {

                Drawable defaultIconDrawable = AppCompatResources.getDrawable(getActivity(), BrandingHelper.getAttrResId(getContext(), R.attr.defaultIconBackground));
                int defaultIconBgColor = BrandingHelper.getColorForAttr(getActivity(), R.attr.defaultIconBackgroundColor);
                // The tinted background is applied only when the theme drawable resolves;
                // otherwise the icon keeps its current background.
                if (defaultIconDrawable != null) {
                    Drawable drawable = ViewUtils.tintDrawable(getActivity(), defaultIconDrawable, defaultIconBgColor);
                    weightIconView.setBackground(drawable);
                }

                int defaultIconTintColor = BrandingHelper.getColorForAttr(getActivity(), R.attr.defaultIconTintColor);
                weightIconView.setFontIconColor(defaultIconTintColor);

                weightInfoText.setText(getResources().getString(R.string.weight_onboard));
                // Clears the listener set by the untracked branch when the same tile later turns
                // tracked.
                weightInfoText.setOnClickListener(null);

            } else {

                 weightIconView.setBackground(AppCompatResources.getDrawable(getActivity(), R.drawable.weight_icon_untracked_bg));
                 weightIconView.setFontIconColor(ContextCompat.getColor(getActivity(), R.color.weight_icon_untracked));

                weightInfoText.setText(getResources().getString(R.string.actions_weight));
                weightInfoText.setOnClickListener(v ->
                {
                    openBodyValues(v);
                });

            }
        }
    }

    private void updateWeightMonthLabel() {
        String stepsLabel = CommonUtils.getFormattedString(getContext(), R.string.weight_this_month);
        weightMonthLabel.setText(stepsLabel);
    }

    /**
     * Content is made INVISIBLE rather than GONE so the layout keeps its size behind the spinner.
     */
    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        content.setVisibility(View.INVISIBLE);
        pointShopUnavailableLayout.setVisibility(View.GONE);
    }

    private void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }
    /**
     * Runs after loadRewardValue; the percentage breakdown is pushed only to earningsPresenter,
     * the legacy year progress section.
     */
    private void refreshUi() {
        updateHeaderAndWeeks();
        updateWeightMonthLabel();
        updateGoalsMonthLabel();

        if (earningsPresenter != null) {
            earningsPresenter.setBodyPointsPct(getBodyPointsPct());
            earningsPresenter.setLifestylePointsPct(getLifestylePointsPct());
            earningsPresenter.setMindPointsPct(getMindPointsPct());
            earningsPresenter.setCoachPointsPct(rewardValue.getTotalCoachPointsPct());
        }
    }

    // region Refreshable

    @Override
    public void refresh() {
        // Entry point for Refreshable callers and for onViewCreated; the spinner stays until a
        // StatusHolder event arrives in onEventMainThread.
        showLoading();
        PointsManager.getInstance().refresh();
    }

    // endregion

    // region Lifecycle

    @Override
    public void onAttach(Context context) {
        // The application context is cast to Session, so it must implement Session or a
        // ClassCastException is thrown here.
        super.onAttach(context);
        ((Session) context.getApplicationContext()).getRepository().inject(this);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.reward_extended_fragment, container, false);
        ButterKnife.bind(this, rootView);

        View point_onboard_top = rootView.findViewById(R.id.point_onboard_top);
        // The onboarding banner at the top is hidden while isWithinSeasonBoundary is true and
        // shown the rest of the year.
        point_onboard_top.setVisibility(isWithinSeasonBoundary() ? View.GONE : View.VISIBLE);
        scrollView.setNestedScrollingEnabled(false);

        // Week views data
        sleepWeekView.setType(WeekRewardProgressView.WeekViewType.SLEEP);
        // Each week view gets its type and is redrawn before any earnings data is set.
        sleepWeekView.invalidate();
        activitiesWeekView.setType(WeekRewardProgressView.WeekViewType.ACTIVITIES);
        activitiesWeekView.invalidate();

        // Shows the untracked weight state until real data comes in through refreshUi.
        updateWeightTile(false);

        trackActivitiesLabel.setOnClickListener(this::onTrackActivitiesClick);
        addSleepLabel.setOnClickListener(this::onAddSleepClick);

        // Monthly
        weightMonthLabel.setOnClickListener(this::onWeightMonthClick);
        goalsMonthLabel.setOnClickListener(this::onGoalsMonthClick);
        // toggles
        if (AppSettings.hideMonthSection()) {

            // With the month section hidden, its tiles and the dividers around it are removed and
            // a single month divider and the point shop link container are shown; the else branch
            // is the exact reverse.
            rootView.findViewById(R.id.tile_divider_top).setVisibility(View.GONE);
            rootView.findViewById(R.id.tile_divider_bottom).setVisibility(View.GONE);
            rootView.findViewById(R.id.tile_divider_month).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.month_section).setVisibility(View.GONE);
            rewardMonthBottomDividerView.setVisibility(View.GONE);
            rootView.findViewById(R.id.bottom_divider).setVisibility(View.GONE);
            rootView.findViewById(R.id.pointshop_link_container).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.tile_divider_top).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tile_divider_bottom).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tile_divider_month).setVisibility(View.GONE);
            rootView.findViewById(R.id.month_section).setVisibility(View.VISIBLE);
            rewardMonthBottomDividerView.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.bottom_divider).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.pointshop_link_container).setVisibility(View.GONE);
        }

        // point shop
        View pointShopLink = rootView.findViewById(R.id.reward_point_shop_info_help_iv);
        // Null-checked so a layout without the point shop help icon still works; the listener is
        // cleared when the flag is off.
        if (pointShopLink != null) {
            if (AppSettings.showPointShopInfo()) {
                pointShopLink.setVisibility(View.VISIBLE);
                pointShopLink.setOnClickListener(this::onPointsHelpClick);
            } else {
                pointShopLink.setVisibility(View.GONE);
                pointShopLink.setOnClickListener(null);
            }
        }

        // This year section
        boolean shouldShowSection = AppSettings.showThisYearSection();
        if (shouldShowSection) {
            // Only the divider and the year label are shown here; each branch below picks which of
            // the two year views becomes visible.
            ViewUtils.setVisibilityAll(View.VISIBLE, rewardMonthBottomDividerView, rewardThisYearLabelTv);
            if (AppSettings.useLegacyYearProgress()) {
                earningsPresenter = new PointsBreakdownSection(rootView);
                earningsPresenter.initialize();

                rewardThisYearProgressLegacyLl.setVisibility(View.VISIBLE);
                rewardThisYearSection.setVisibility(View.GONE);

            } else {
                legacyPresenter = new YearRewardsSection(rootView);
                legacyPresenter.initialize();

                rewardThisYearSection.setVisibility(View.VISIBLE);
                rewardThisYearProgressLegacyLl.setVisibility(View.GONE);
            }
        } else {
            // Hides the label, the divider and both year views, and no presenter is created.
            ViewUtils.setVisibilityAll(View.GONE,
                    rewardMonthBottomDividerView,
                    rewardThisYearLabelTv,
                    rewardThisYearProgressLegacyLl,
                    rewardThisYearSection
            );
        }

        weightMonthProgress.setOnClickListener(this::onWeightProgressClick);
        weightMonthProgress.setImagePadding(0, 0, 0, 0);

        goalsMonthProgress.setOnClickListener(this::onGoalsProgressClick);
        goalsMonthProgress.setImagePadding(0, 0, 0, 0);

        pointShopUnavailableMePageButton.setOnClickListener(this::onPointShopMePageClick);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dispose, not clear, because the fragment will not subscribe again after onDestroy.
        disposables.dispose();
        PointsManager.getInstance().reset();
        LinkOpener.getInstance().dispose();
    }

    @Override
    public void onDestroyView() {
        // Only legacyPresenter has a release step; it runs before super.onDestroyView.
        if (legacyPresenter != null) {
            legacyPresenter.release();
        }

        super.onDestroyView();
    }

    /**
     * With this EventBus the onEventMainThread name means delivery on the main thread. A failed
     * status shows the unavailable layout and returns before rewardValue is read; otherwise the
     * value is loaded, the content shown and the UI refreshed, and the legal text is hidden or
     * bound last.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(StatusHolder status) {
        // Removes the event in case it was posted sticky, so the same status is not handed out
        // again to a later sticky registration.
        EventBus.getDefault().removeStickyEvent(status);

        if (status.getState() == StatusHolder.STATE_FAILED) {
            showContent(false);
            return;
        }

        loadRewardValue();
        showContent(true);
        refreshUi();
        if (getView() != null && getActivity() != null) {
            View legalTv = getView().findViewById(R.id.reward_extended_legal_text_tv);
            // With the legal text flag off the view is hidden; with it on LinkOpener binds the
            // click and gets callbacks that show or hide the same view.
            if (!AppSettings.showLegalText()) {
                hideView(legalTv);
                return;
            }
            LinkOpener.getInstance().bindLinkClick(getActivity(), legalTv, () -> showViewCallback(legalTv), () -> hideViewCallback(legalTv));
        }
    }

    @OnClick(R.id.reward_extended_header_points_history_tv)
    void onHeaderHistoryClick() {
        ExtendedRewardsHistoryActivity.start(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering an already registered subscriber throws in EventBus, and onResume can run
        // again after onPause without an onStop in between.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // A new profile request is started on each resume, since onPause cleared the previous one.
        subscribeAwoStatus();

    }

    @Override
    public void onPause() {
        super.onPause();
        disposables.clear();
    }

    @Override
    public void onStop() {
        super.onStop();
        // While stopped, no status events reach this fragment.
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.reward_this_month_tv)
    void onThisMonthClick() {
        // With the month section hidden, tapping the this-month label does nothing.
        if (!AppSettings.hideMonthSection()) {
            WeightDetailsActivity.start(getContext());
        }

    }

    @OnClick(R.id.reward_this_week_tv)
    void onThisWeekClick() {
        ThisWeekDetailsActivity.start(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyThemeColors(view);
        // Theme colours are applied before refresh, so the first redraw after data arrives uses
        // the themed colours; an analytics screen event is logged on each view creation.
        refresh();

        TrackerApplication.getInstance().getAnalytics().logEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT, TrackingState.of(getClass(), getClass()));
    }

    // endregion
}
