/*
 * Shows mind and body reward progress: a header with total progress, and one item for daily
 * progress that links to the coach chat while that progress is below 100. loadModel fetches the
 * Dimensions from PointsManager, and refreshViews binds the header and the item from it. Both run
 * in onViewCreated, after onCreateView binds the root views, and again for each StatusHolder event
 * delivered on the main thread while the fragment is registered between onResume and onStop.
 * Creating the view also records a screen-open analytics event.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.mind;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;
import de.greenrobot.event.EventBus;
import app.points.PointsManager;
import app.state.StatusHolder;

import analytics.events.ScreenEvent;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnoto.tracker.legacy.activities.coach.CoachChatActivity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.rewards.view.ProgressView;
import com.ralnoto.tracker.legacy.features.rewards.view.TrackingItemView;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import geometry.Dimensions;

public class MindDetailsFragment extends Fragment {

    @BindView(5206)
    View rootHeader;

    @BindView(4993)
    View rootDetails;

    private Dimensions model;

    /**
     * These getters read model directly, so they may only run after loadModel has set it.
     */
    private int getDailyProgress() {
        return model.getDailyProgress();
    }

    private int getTotalProgress() {
        return model.getTotalProgress();
    }

    private void onCoachClicked(View v) {
        CoachChatActivity.start(getActivity(), Category.ALL_COACH_CATEGORIES);
    }

    private void loadModel() {
        model = PointsManager.getInstance().getMindPoints();
    }

    public static MindDetailsFragment newInstance() {
        Bundle bundle = new Bundle();
        MindDetailsFragment fragment = new MindDetailsFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Example: a daily progress of 60 shows the unfull mind and body title, a body formatted with
     * 60, the disabled style and a tap into the coach chat. A value of 100 or more shows the full
     * title, hides the body and removes the click listener, which also clears one left by an
     * earlier refresh.
     */
    private void bindDetails() {
        ((TextView) rootDetails.findViewById(ResourceIds2.title)).setText(getResources().getString(ResourceIds.daily_lifestyle_msg));
        ((TextView) rootDetails.findViewById(ResourceIds2.description)).setText(getResources().getString(ResourceIds.mind_and_body_details_description));

        TrackingItemView rootView = rootDetails.findViewById(ResourceIds2.mind_item);

        int progress = getDailyProgress();

        rootView.setIconStringRes(ResourceIds.trophy_icon);

        if (progress >= 100) {
            rootView.setHeaderText(getString(ResourceIds.lifestyle_details_title_full));
            rootView.applyDefaultIconStyle();

            rootView.getBodyTextView().setVisibility(View.GONE);

            rootView.setOnClickListener(null);
        } else {
            rootView.setHeaderText(getResources().getString(ResourceIds.mind_and_body_details_title_unfull));
            rootView.setBodyText(CommonUtils.getFormattedString(getContext(), ResourceIds.lifestyle_details_title_unfull, progress));
            rootView.setDisabledStyle();

            rootView.setOnClickListener(this::onCoachClicked);
        }
    }

    private void refreshViews() {
        updateHeader();
        bindDetails();
    }

    private void updateHeader() {
        // The header uses total progress, while the item below uses daily progress.
        int progress = getTotalProgress();

        ((TextView) rootHeader.findViewById(ResourceIds2.title)).setText(getString(ResourceIds.daily_lifestyle_title));
        ((TextView) rootHeader.findViewById(ResourceIds2.progress_text)).setText(CommonUtils.getFormattedString(getContext(), ResourceIds.daily_lifestyle_done, progress));

        ProgressView progressView = rootHeader.findViewById(ResourceIds2.progress_view);
        progressView.setDrawableRes(DrawableIds.mind_progress);
        progressView.setProgress(progress);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(MiscResourceIds.fragment_mind_details, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * The event's contents are not read; each StatusHolder posted while the fragment is registered
     * triggers a reload from PointsManager and a full rebind.
     */
    public void onEventMainThread(StatusHolder event) {
        // Consume the sticky event before refreshing
        EventBus.getDefault().removeStickyEvent(event);

        loadModel();
        refreshViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        // EventBus rejects a second registration, and onResume can repeat after onPause without an
        // onStop, hence the check.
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
        super.onViewCreated(view, savedInstanceState);
        loadModel();
        refreshViews();

        // Passes this fragment's class as both arguments of TrackingState.of; the event is
        // recorded once per view creation, not on every refresh.
        TrackerApplication.getInstance().getAnalytics().trackEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT, TrackingState.of(this.getClass(), this.getClass()));
    }
}
