/*
 * Shows the lifestyle reward breakdown: a header with overall progress, lifestyle and nutrition
 * bonus items, and two slots each for activity and nutrition goals. loadModel copies the current
 * EarningsDetails from PointsManager into model, and refreshViews rebinds every section through
 * getters that tolerate a null model. That pair runs once in onViewCreated, after onCreateView has
 * bound the root views. It runs again for each GoalsEvent delivered on the main thread while the
 * fragment is registered with EventBus, between onResume and onStop. Taps lead either to the coach
 * chat or to a goals list for one category.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.lifestyle;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import de.greenrobot.event.EventBus;
import earnings.EarningsDetails;
import app.points.PointsManager;
import app.state.GoalsEvent;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnoto.tracker.legacy.activities.GoalsListActivity;
import com.ralnoto.tracker.legacy.activities.coach.CoachChatActivity;
import com.ralnoto.tracker.legacy.features.rewards.view.ProgressView;
import com.ralnoto.tracker.legacy.features.rewards.view.TrackingItemView;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

public class LifestyleDetailsFragment extends Fragment {

    @BindView(5206)
    View rootHeader;

    @BindView(5373)
    View rootLifestyle;

    @BindView(5608)
    View rootNutrition;

    @BindView(4549)
    View rootActivityGoals;

    @BindView(5602)
    View rootNutritionGoals;

    private EarningsDetails model;

    /**
     * Pairs each goal category with the icon and label used for an empty goal slot, and with a
     * click action that opens the goals list for that category; the static methods take a View so
     * their references fit View.OnClickListener.
     */
    private enum GoalCategory {
        ACTIVITIES(ResourceIds.ic_run, ResourceIds.activities_title, GoalCategory::openActivityGoals),
        NUTRITION(ResourceIds.ic_meal, ResourceIds.nutrition_title, GoalCategory::openNutritionGoals);

        private int iconRes;
        private int labelRes;
        private View.OnClickListener clickListener;

        GoalCategory(int iconRes, int labelRes, View.OnClickListener clickListener) {
            this.iconRes = iconRes;
            this.labelRes = labelRes;
            this.clickListener = clickListener;
        }

        private static void openActivityGoals(View v) {
            GoalsListActivity.start(v.getContext(), Category.ACTIVITY.getCategoryString());
        }

        private static void openNutritionGoals(View v) {
            GoalsListActivity.start(v.getContext(), Category.NUTRITION.getCategoryString());
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getLabelRes() {
            return labelRes;
        }

        public View.OnClickListener getClickListener() {
            return clickListener;
        }
    }

    /**
     * Each getter returns an empty string or 0 when model is null, so the screen can render before
     * points data exist; an empty header or target then sends bindTrackingItem into its
     * not-tracked branch.
     */
    private String getActivityDetail() {
        return model == null ? "" : model.getActivityDetail();
    }

    private String getActivityTargetDetail() {
        return model == null ? "" : model.getActivityTargetDetail();
    }

    private String getActivityHeader() {
        return model == null ? "" : model.getActivityHeader();
    }

    private String getActivityTarget() {
        return model == null ? "" : model.getActivityTarget();
    }

    private int getLifestyleProgress() {
        return model == null ? 0 : model.getLifestyleProgress();
    }

    private int getHeaderProgress() {
        return model == null ? 0 : model.getHeaderProgress();
    }

    private int getNutritionProgress() {
        return model == null ? 0 : model.getNutritionProgress();
    }

    private String getNutritionDetail() {
        return model == null ? "" : model.getNutritionDetail();
    }

    private String getNutritionTargetDetail() {
        return model == null ? "" : model.getNutritionTargetDetail();
    }

    private String getNutritionHeader() {
        return model == null ? "" : model.getNutritionHeader();
    }

    private String getNutritionTarget() {
        return model == null ? "" : model.getNutritionTarget();
    }

    /**
     * Both bonus items open the coach chat with every coach category, not one tied to the tapped
     * item.
     */
    private void onLifestyleClicked(View v) {
        CoachChatActivity.start(getActivity(), Category.ALL_COACH_CATEGORIES);
    }

    private void onNutritionClicked(View v) {
        CoachChatActivity.start(getActivity(), Category.ALL_COACH_CATEGORIES);
    }

    /**
     * Replaces model on every call, so the next refreshViews shows the latest points; a null
     * result is covered by the getters above.
     */
    private void loadModel() {
        model = PointsManager.getInstance().getLifestylePoints();
    }

    public static LifestyleDetailsFragment newInstance() {
        Bundle bundle = new Bundle();
        LifestyleDetailsFragment fragment = new LifestyleDetailsFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * A non-empty header shows that text, plus the description when one is present, and drops any
     * listener left from an earlier binding, since the same views are rebound after each event. An
     * empty header shows the category label in the not-tracked state, and the slot is clickable
     * only when enableClickAction is true; otherwise its header turns grey. Callers pass 1 or 2 as
     * progress for the first and second slot.
     */
    private void bindTrackingItem(TrackingItemView rootView, String header, String description, int progress, GoalCategory category, boolean enableClickAction) {
        rootView.setIconStringRes(category.getIconRes());
        if (!TextUtils.isEmpty(header)) {
            rootView.setHeaderText(header);
            if (!TextUtils.isEmpty(description)) {
                rootView.setBodyText(description);
            }
            rootView.applyDefaultIconStyle();
            rootView.setOnClickListener(null);
        } else {
            rootView.setNonTrackedState(getString(category.getLabelRes()), progress);
            if (enableClickAction) {
                rootView.setOnClickListener(category.getClickListener());
            } else {
                rootView.getHeaderTextView().setTextColor(Color.GRAY);
                rootView.setOnClickListener(null);
            }
        }
    }

    /**
     * Example: with no nutrition header, slot 1 gets enableClickAction true and opens the
     * nutrition goals list, while slot 2, if its target is also empty, gets false and is greyed
     * out. Once a header is set, slot 1 shows it without a click action and an empty slot 2
     * becomes clickable, so at most one empty slot takes a tap.
     */
    private void bindNutritionGoals() {
        ((TextView) rootNutritionGoals.findViewById(ResourceIds2.title)).setText(ResourceIds.goals_list_suggestions);
        ((TextView) rootNutritionGoals.findViewById(ResourceIds2.description)).setText(ResourceIds.lifestyle_set_goals_description);

        TrackingItemView tracker_0 = rootNutritionGoals.findViewById(ResourceIds2.nutrition_goal_item_1);
        bindTrackingItem(tracker_0, getNutritionHeader(), getNutritionDetail(), 1, GoalCategory.NUTRITION, TextUtils.isEmpty(getNutritionHeader()));

        TrackingItemView tracker_1 = rootNutritionGoals.findViewById(ResourceIds2.nutrition_goal_item_2);
        bindTrackingItem(tracker_1, getNutritionTarget(), getNutritionTargetDetail(), 2, GoalCategory.NUTRITION, !TextUtils.isEmpty(getNutritionHeader()));
    }

    /**
     * Uses the same two-slot rule as bindNutritionGoals, keyed on the activity header.
     */
    private void bindActivityGoals() {
        ((TextView) rootActivityGoals.findViewById(ResourceIds2.title)).setText(ResourceIds.goals_list_tracking);
        ((TextView) rootActivityGoals.findViewById(ResourceIds2.description)).setText(ResourceIds.activities_set_goals_description);

        TrackingItemView tracker_0 = rootActivityGoals.findViewById(ResourceIds2.activity_goal_item_1);
        bindTrackingItem(tracker_0, getActivityHeader(), getActivityDetail(), 1, GoalCategory.ACTIVITIES, TextUtils.isEmpty(getActivityHeader()));

        TrackingItemView tracker_1 = rootActivityGoals.findViewById(ResourceIds2.activity_goal_item_2);
        bindTrackingItem(tracker_1, getActivityTarget(), getActivityTargetDetail(), 2, GoalCategory.ACTIVITIES, !TextUtils.isEmpty(getActivityHeader()));
    }

    /**
     * Binds the lifestyle section text, then a progress item that opens the coach chat while daily
     * lifestyle progress is below 100.
     */
    private void bindLifestyleItem() {
        View root = rootLifestyle;

        ((TextView) root.findViewById(ResourceIds2.title)).setText(ResourceIds.daily_lifestyle_msg);
        ((TextView) root.findViewById(ResourceIds2.description)).setText(ResourceIds.lifestyle_bonus_description);

        TrackingItemView rootView = root.findViewById(ResourceIds2.lifestyle_item);

        bindProgressItem(rootView, getLifestyleProgress(), ResourceIds.lifestyle_details_body, this::onLifestyleClicked);
    }

    private void bindNutritionItem() {
        View root = rootNutrition;

        // The nutrition section hides its own title and shows only the description above its item.
        root.findViewById(ResourceIds2.title).setVisibility(View.GONE);
        ((TextView) root.findViewById(ResourceIds2.description)).setText(ResourceIds.nutrition_bonus_description);

        TrackingItemView rootView = root.findViewById(ResourceIds2.nutrition_item);

        bindProgressItem(rootView, getNutritionProgress(), ResourceIds.nutrition_details_body, this::onNutritionClicked);
    }

    /**
     * Example: progress 40 shows the bodyTextId header, a body formatted from
     * lifestyle_details_title_unfull with 40, the disabled style and the given listener; progress
     * 100 or more shows the full title in the default icon style, hides the body and removes the
     * listener.
     */
    private void bindProgressItem(TrackingItemView rootView, int progress, int bodyTextId, View.OnClickListener onClickListener) {
        rootView.setIconStringRes(ResourceIds.trophy_icon);

        if (progress >= 100) {
            rootView.setHeaderText(getString(ResourceIds.lifestyle_details_title_full));
            rootView.applyDefaultIconStyle();

            rootView.getBodyTextView().setVisibility(View.GONE);
            rootView.setOnClickListener(null);
        } else {
            rootView.setHeaderText(getString(bodyTextId));
            rootView.setBodyText(CommonUtils.getFormattedString(getContext(), ResourceIds.lifestyle_details_title_unfull, progress));
            rootView.setDisabledStyle();

            rootView.setOnClickListener(onClickListener);
        }
    }

    /**
     * The bind methods read data only through the null-safe getters, but they dereference the
     * bound root views, so this must not run before onCreateView has bound them.
     */
    private void refreshViews() {
        updateHeader();
        bindLifestyleItem();
        bindNutritionItem();
        bindActivityGoals();
        bindNutritionGoals();
    }

    private void updateHeader() {
        // The same value feeds both the formatted text and the progress bar, so the two stay in
        // step.
        int progress = getHeaderProgress();

        ((TextView) rootHeader.findViewById(ResourceIds2.title)).setText(ResourceIds.daily_lifestyle_title);
        ((TextView) rootHeader.findViewById(ResourceIds2.progress_text)).setText(CommonUtils.getFormattedString(getContext(), ResourceIds.daily_lifestyle_done, progress));

        ProgressView progressView = rootHeader.findViewById(ResourceIds2.progress_view);
        progressView.setDrawableRes(DrawableIds.lifestyle_progress);
        progressView.setImagePadding(0, 0, 0, 3);
        progressView.setProgress(progress);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(MiscResourceIds.fragment_lifestyle_details, container, false);
        // Fills the root view fields that every bind method depends on.
        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * EventBus calls this on the main thread for each GoalsEvent posted while the fragment is
     * registered; the event's contents are not read, and it only triggers a reload from
     * PointsManager.
     */
    public void onEventMainThread(GoalsEvent event) {
        // Consume the sticky event before refreshing
        EventBus.getDefault().removeStickyEvent(event);

        loadModel();
        refreshViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        // EventBus throws when a subscriber registers twice, and onResume can run again after
        // onPause without an onStop in between, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // While stopped, no GoalsEvent reaches the fragment, and the views keep whatever the last
        // load showed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadModel();
        refreshViews();
    }
}
