/*
 * Shows how far the user has got with body tracking: a header with an overall percentage, a coach
 * section, four measurement slots and a weight count, mostly read from one EarningsDetails summary
 * from PointsManager. onViewCreated and each of the four update events run the same two steps:
 * refreshSummary replaces the summary, then refreshViews rebinds every section from it. The
 * getters fall back to 0 or an empty string while the summary is null, which shows sections as
 * incomplete. The fragment listens on EventBus from onResume until onStop, and hides the coach and
 * weight sections when their settings are off.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.body;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.greenrobot.event.EventBus;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnoto.tracker.legacy.activities.coach.CoachChatActivity;
import com.ralnoto.tracker.legacy.features.rewards.details.bodynav.ExtendedBodyActivity;
import com.ralnoto.tracker.legacy.features.rewards.details.weight.WeightDetailsActivity;
import com.ralnoto.tracker.legacy.features.rewards.view.ProgressView;
import com.ralnoto.tracker.legacy.features.rewards.view.TrackingItemView;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import app.points.PointsManager;
import app.core.AppSettings;
import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.state.BloodworksEvent;
import app.state.BodyValuesEvent;
import app.state.HeartRatesEvent;
import app.state.WeightsEvent;
import earnings.EarningsDetails;

public class BodyDetailsFragment extends Fragment {

    /**
     * Filled by ButterKnife.bind in onCreateView. The four root views are containers searched with
     * findViewById for their child widgets, and the dividers are only touched to hide them along
     * with their sections.
     */
    @BindView(5206) View rootHeader;
    @BindView(4821) View rootCoachDetails;
    @BindView(5014) View coachDetailsViewDivider;
    @BindView(5013) View headerDivider;
    @BindView(5470) View rootMeasurementDetails;
    @BindView(6375) View rootWeightDetails;
    @BindView(5015) View weightDetailsViewDivider2;
    @BindView(5016) View weightDetailsViewDivider3;

    /**
     * Replaced wholesale by refreshSummary and null until the first refresh; every getter below
     * checks it before reading.
     */
    private EarningsDetails summary;

    // Each update event is consumed from the bus, then the summary and views are refreshed.
    public void onEventMainThread(BodyValuesEvent event) {
        // EventBus calls onEventMainThread methods on the main thread, so the views can be touched
        // here. Removing the sticky copy stops the bus from keeping this event for later sticky
        // subscribers, and each of the four handlers does the same.
        EventBus.getDefault().removeStickyEvent(event);
        refreshSummary();
        refreshViews();
    }

    public void onEventMainThread(BloodworksEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        refreshSummary();
        refreshViews();
    }

    public void onEventMainThread(HeartRatesEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        refreshSummary();
        refreshViews();
    }

    public void onEventMainThread(WeightsEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        refreshSummary();
        refreshViews();
    }

    /**
     * Header percentage taken from the summary's position; with no summary the header shows 0.
     */
    private int getProgress() {
        if (summary == null) {
            return 0;
        }
        return summary.getPosition();
    }

    /**
     * Coach percentage, compared against 100 in bindCoachItem to choose between the completed and
     * incomplete states.
     */
    private int getCoachProgress() {
        if (summary == null) {
            return 0;
        }
        return summary.getSelected();
    }

    /**
     * The slot getters pair up: each slot's time is its header value and its details are its body
     * text. With no summary they return empty strings, which makes all four slots render disabled
     * in bindTrackingItem.
     */
    private String getSlot1Value() {
        if (summary == null) {
            return "";
        }
        return summary.getFirstTime();
    }

    private String getSlot1Title() {
        if (summary == null) {
            return "";
        }
        return summary.getFirstDetails();
    }

    private String getSlot2Value() {
        if (summary == null) {
            return "";
        }
        return summary.getSecondTime();
    }

    private String getSlot2Title() {
        if (summary == null) {
            return "";
        }
        return summary.getSecondDetails();
    }

    private String getSlot3Value() {
        if (summary == null) {
            return "";
        }
        return summary.getThirdTime();
    }

    private String getSlot3Title() {
        if (summary == null) {
            return "";
        }
        return summary.getThirdDetails();
    }

    private String getSlot4Value() {
        if (summary == null) {
            return "";
        }
        return summary.getFourthTime();
    }

    private String getSlot4Title() {
        if (summary == null) {
            return "";
        }
        return summary.getFourthDetails();
    }

    private int getWeightCount() {
        if (summary == null) return 0;
        return summary.getTotal();
    }

    /**
     * Opens the coach chat across every coach category rather than a single one.
     */
    private void openCoachChat(View view) {
        CoachChatActivity.start(getActivity(), Category.ALL_COACH_CATEGORIES);
    }

    private void openWeightDetails(View view) {
        WeightDetailsActivity.start(getContext());
    }

    /**
     * Re-reads from PointsManager each time, so the screen reflects its current body points; a
     * null result falls back through the getters.
     */
    private void refreshSummary() {
        summary = PointsManager.getInstance().getBodyPoints();
    }

    /**
     * The arguments are an empty bundle, and nothing in the fragment reads them.
     */
    public static BodyDetailsFragment newInstance() {
        Bundle bundle = new Bundle();
        BodyDetailsFragment bodyDetailsFragment = new BodyDetailsFragment();
        bodyDetailsFragment.setArguments(bundle);
        return bodyDetailsFragment;
    }

    /**
     * Chooses between a filled row and a disabled row. For example, value "82 cm" with empty text
     * sets the header to "82 cm", leaves the body text untouched and removes the tap action. An
     * empty value instead disables the row, shows the slot's title string, and lets a tap open
     * that slot's entry screen.
     */
    private void bindTrackingItem(TrackingItemView trackingItemView, String value, String text, MeasurementSlot slot) {
        trackingItemView.setIconStringRes(slot.getIconRes());
        if (!TextUtils.isEmpty(value)) {
            trackingItemView.setHeaderText(value);
            if (!TextUtils.isEmpty(text)) {
                trackingItemView.setBodyText(text);
            }
            trackingItemView.applyDefaultIconStyle();
            // Clearing the listener matters because rows are rebound on every event. A slot that
            // was disabled earlier must stop opening its entry screen once it has a value.
            trackingItemView.setOnClickListener(null);
        } else {
            trackingItemView.setViewAsDisabled(getString(slot.getTitleRes()));
            trackingItemView.setOnClickListener(slot.getClickListener());
        }
    }

    private void bindMeasurementDetails() {
        // Every section reuses the same section_title and section_subtitle ids, so lookups go
        // through the section's own root view to reach the right copy.
        TextView textView = rootMeasurementDetails.findViewById(ResourceIds2.section_title);
        textView.setText(getResources().getString(ResourceIds.measurement_details_title));

        TextView textMyResult = rootMeasurementDetails.findViewById(ResourceIds2.section_subtitle);
        textMyResult.setText(getResources().getString(ResourceIds.measurement_details_subtitle));

        TrackingItemView trackingItemView = rootMeasurementDetails.findViewById(ResourceIds2.measurement_item_1);
        bindTrackingItem(trackingItemView, getSlot1Value(), getSlot1Title(), MeasurementSlot.SLOT1);
        TrackingItemView trackingItemView2 = rootMeasurementDetails.findViewById(ResourceIds2.measurement_item_2);
        bindTrackingItem(trackingItemView2, getSlot2Value(), getSlot2Title(), MeasurementSlot.SLOT2);
        TrackingItemView trackingItemView3 = rootMeasurementDetails.findViewById(ResourceIds2.measurement_item_3);
        bindTrackingItem(trackingItemView3, getSlot3Value(), getSlot3Title(), MeasurementSlot.SLOT3);
        TrackingItemView trackingItemView4 = rootMeasurementDetails.findViewById(ResourceIds2.measurement_item_4);
        bindTrackingItem(trackingItemView4, getSlot4Value(), getSlot4Title(), MeasurementSlot.SLOT4);
    }

    private void bindCoachDetails() {
        TextView textView = rootCoachDetails.findViewById(ResourceIds2.section_title);
        textView.setText(getResources().getString(ResourceIds.coach_details_title));

        TextView textMyResult = rootCoachDetails.findViewById(ResourceIds2.section_subtitle);
        textMyResult.setText(getResources().getString(ResourceIds.coach_details_subtitle));

        TrackingItemView trackingItemView = rootCoachDetails.findViewById(ResourceIds2.coach_item);
        bindCoachItem(trackingItemView, getCoachProgress());
    }

    /**
     * Progress of 100 or more shows the completed header with the body text hidden and no tap
     * action. Progress of 40 instead shows the incomplete header, body text formatted with 40 and
     * the disabled style, and a tap opens the coach chat.
     */
    private void bindCoachItem(TrackingItemView trackingItemView, int progress) {
        trackingItemView.setIconStringRes(ResourceIds.icon_coach);
        if (progress >= 100) {
            trackingItemView.setHeaderText(getString(ResourceIds.coach_completed));
            trackingItemView.applyDefaultIconStyle();
            trackingItemView.getBodyTextView().setVisibility(View.GONE);
            trackingItemView.setOnClickListener(null);
        } else {
            trackingItemView.setHeaderText(getResources().getString(ResourceIds.coach_incomplete));
            trackingItemView.setBodyText(CommonUtils.getFormattedString(getContext(), ResourceIds.coach_progress_format, progress));
            trackingItemView.setDisabledStyle();
            trackingItemView.setOnClickListener(view -> openCoachChat(view));
        }
    }

    /**
     * Needs the bound views, so it runs only after onCreateView. Events reach it only while the
     * fragment is registered, between onResume and onStop, when the view exists.
     */
    private void refreshViews() {
        updateHeader();
        bindCoachDetails();
        bindMeasurementDetails();
        bindWeightDetails();
    }

    /**
     * Shows the earned count over the number of weight earning items; for example, a total of 3
     * with 5 items gives "3/5". If reading the items throws, the exception is logged, the text
     * keeps its previous value, and the tap listener is still attached.
     */
    private void bindWeightDetails() {
        TextView textView = rootWeightDetails.findViewById(ResourceIds2.weight_count);
        try {
            textView.setText(String.valueOf(getWeightCount() + "/" + PointsManager.getInstance().getWeightEarnings().getItems().size()));
        } catch (Exception e) {
            Logger2.logException(e);
        }

        textView.setOnClickListener(view -> openWeightDetails(view));
    }

    private void updateHeader() {
        // The same progress value feeds both the formatted header text and the ProgressView, so
        // the two always agree.
        final int progress = getProgress();
        TextView textHeader = rootHeader.findViewById(ResourceIds2.section_title);
        textHeader.setText(getString(ResourceIds.body_header_title));

        TextView textHeader2 = rootHeader.findViewById(ResourceIds2.header_progress_text);
        textHeader2.setText(CommonUtils.getFormattedString(getContext(), ResourceIds.body_progress_format, progress));

        ProgressView progressView = rootHeader.findViewById(ResourceIds2.progress_view);
        progressView.setDrawableRes(DrawableIds.ic_body_progress);
        progressView.setImagePadding(0, 0, 0, 4);
        progressView.setProgress(progress);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the view itself.
        // ButterKnife.bind must run here, before onViewCreated reads the fields.
        View view = inflater.inflate(MiscResourceIds.fragment_body_details, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus rejects registering the same subscriber twice, so this check keeps a resume
        // from failing when onStop has not run since the last registration.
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
        // Draws the screen once from the current summary, before any update event arrives.
        refreshSummary();
        refreshViews();

        if (!AppSettings.isCoachEnabled()) {
            // Either all three views are hidden or none are, so the section and its dividers are
            // hidden only when all three are bound.
            if (rootCoachDetails != null &&
                    coachDetailsViewDivider != null &&
                        headerDivider != null
            ) {
                rootCoachDetails.setVisibility(View.GONE);
                coachDetailsViewDivider.setVisibility(View.GONE);
                headerDivider.setVisibility(View.GONE);
            }
        }
        // The same all-or-nothing rule applies to the weight section and its two dividers.
        if (!AppSettings.isWeightEnabled()) {
            if (rootWeightDetails != null &&
                    weightDetailsViewDivider2 != null &&
                        weightDetailsViewDivider3 != null
            ) {
                rootWeightDetails.setVisibility(View.GONE);
                weightDetailsViewDivider2.setVisibility(View.GONE);
                weightDetailsViewDivider3.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Describes each measurement slot: its icon, the title shown when the slot is disabled, and
     * its tap action. Every action launches ExtendedBodyActivity with a key naming which entry
     * screen to open.
     */
    private enum MeasurementSlot {
        /**
         * Constructor order is icon, then title, then listener. SLOT1 to SLOT4 match
         * measurement_item_1 to measurement_item_4 in bindMeasurementDetails.
         */
        SLOT1(ResourceIds.icon_waist_circumference, ResourceIds.waist_circumference_title, (view) -> {openWaistCircumferenceFragment(view);}),
        SLOT2(ResourceIds.icon_blood_pressure, ResourceIds.blood_pressure_title, (view) -> {openBloodPressureFragment(view);}),
        SLOT3(ResourceIds.icon_cholesterol, ResourceIds.cholesterol_title, (view) -> {openCholesterolFragment(view);}),
        SLOT4(ResourceIds.icon_glucose, ResourceIds.glucose_title, (view) -> {openGlucoseFragment(view);});

        /**
         * These helpers are static and receive only the tapped view, so each launch uses that
         * view's context rather than any fragment reference.
         */
        private static void openWaistCircumferenceFragment(View view) {
            ExtendedBodyActivity.launch(view.getContext(), "open_waist_circumference_fragment");
        }

        private static void openBloodPressureFragment(View view) {
            ExtendedBodyActivity.launch(view.getContext(), "open_blood_pressure_fragment");
        }

        private static void openCholesterolFragment(View view) {
            ExtendedBodyActivity.launch(view.getContext(), "open_cholesterol_fragment");
        }

        private static void openGlucoseFragment(View view) {
            ExtendedBodyActivity.launch(view.getContext(), "open_glucose_fragment");
        }

        private int titleRes;
        private int iconRes;
        private View.OnClickListener clickListener;

        MeasurementSlot(final int iconRes, final int titleRes, final View.OnClickListener onClickListener) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.clickListener = onClickListener;
        }

        public int getTitleRes() {
            return titleRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        public View.OnClickListener getClickListener() {
            return clickListener;
        }
    }
}
