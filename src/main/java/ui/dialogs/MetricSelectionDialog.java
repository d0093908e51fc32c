/*
 * Lets the user swap one cockpit metric for another from six checkable options. A caller builds
 * the fragment with createWithTitle or createWithTitleRes, passing a Bundle that names the clicked
 * metric under CLICKED_HEADER_VALUE and may carry gps_turned_on. onCreateDialog binds the six
 * views, checks the clicked one and registers them in a static map shared by all instances. It
 * then enables only metrics the last workout activity supports and the cockpit does not already
 * show. Confirm moves the stored layout value to the new metric and, when the choice changed,
 * reports to the target fragment. The Cancel button reports RESULT_CANCELED, and onDestroyView
 * removes the views from the map again.
 */
package ui.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.db.CatalogActivity;
import com.ralnoto.tracker.legacy.utils.AppPreferences.CockpitMetric;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;

import analytics.events.ScreenEvent;

public class MetricSelectionDialog extends DialogFragment {
    /**
     * Map of metrics, one instance of the map
     * is created for this class (all the dialog
     * instances) due the way the static variable works.
     */
    public static final HashMap<CockpitMetric, CheckedTextView> metricViews = new HashMap<>();
    /**
     * The views of the
     * available metrics.
     */
    private CheckedTextView speedView;
    private CheckedTextView ascentView;
    private CheckedTextView descentView;
    private CheckedTextView energyView;
    private CheckedTextView heartrateView;
    private CheckedTextView distanceView;
    /**
     * Keep tracking of the initial and final metric selection.
     */
    private CockpitMetric initialMetric;
    /**
     * selectedMetric stays null until the user taps an option that is not already checked.
     */
    private CockpitMetric selectedMetric;

    /**
     * Moves the integer stored for oldMetric to newMetric; for example, {speed=2} with old speed
     * and new distance becomes {distance=2}. The map from getCockpitLayoutValues is edited in
     * place, and saveCockpitLayout runs even when oldMetric was absent and nothing changed.
     */
    public static void replaceMetricKey(final CockpitMetric newMetric, final CockpitMetric oldMetric) {
        final Map<CockpitMetric, Integer> workoutParamsMap = TrackerApplication.getInstance().getSettings().getCockpitLayoutValues();
        if (workoutParamsMap.containsKey(oldMetric)) {
            final int value = workoutParamsMap.get(oldMetric);
            workoutParamsMap.remove(oldMetric);
            workoutParamsMap.put(newMetric, value);
        }
        TrackerApplication.getInstance().getSettings().saveCockpitLayout();
    }

    /**
     * Same check as BaseOptionDialog; createWithTitle here always adds both keys.
     */
    private void validateArguments(final Bundle args) {
        if (args != null && args.containsKey("bundle_key_title") && args.containsKey("bundle_key_content_view_id")) {
            return;
        }

        throw new Error("You should pass BUNDLE_KEY_TITLE and BUNDLE_KEY_CONTENT_VIEW_ID parameters!");
    }

    /**
     * Updates the availability of the metrics.
     *
     * @param metricToEnable The workout metric
     *                       to enable.
     */
    private void updateMetricAvailability(final CockpitMetric metricToEnable) {
        // Looks up the catalog activity whose Key matches the last workout activity in the
        // settings; executeSingle yields null when none matches, which leaves workoutValues empty.
        final CatalogActivity activity = new Select()
                .distinct()
                .from(CatalogActivity.class)
                .where("Key = ?", TrackerApplication.getInstance().getSettings().getLastWorkoutActivity()).executeSingle();

        final List<String> workoutValues = new ArrayList<>();
        if (activity != null && activity.getWorkoutValues() != null) {
            // A missing Bundle or missing gps_turned_on flag counts as GPS on. With GPS off, no
            // workout value enables anything, so speed, distance, ascent and descent stay
            // disabled.
            if (getArguments() == null || getArguments().getBoolean("gps_turned_on", true)) {
                Collections.addAll(workoutValues, activity.getWorkoutValues());
            }
        }

        for (final String workoutValue : workoutValues) {
            // Only distance, ascent and descent enable views, and distance also unlocks speed.
            // Energy and heart rate were never disabled in onCreateDialog, so they stay available
            // unless the cockpit already shows them.
            switch (workoutValue) {
                case "distance":
                    distanceView.setEnabled(true);
                    speedView.setEnabled(true);
                    break;
                case "ascent":
                    ascentView.setEnabled(true);
                    break;
                case "descent":
                    descentView.setEnabled(true);
                    break;
                case "route":
                case "steps":
                case "trackpoints":
                default:
                    break;
            }
        }

        // Turn off the metrics that already are enabled on the cockpit
        final Set<Map.Entry<CockpitMetric, Integer>> metrics = TrackerApplication.getInstance().getSettings().getCockpitLayoutValues().entrySet();

        // Example: a cockpit holding speed and energy leaves those two disabled even if the
        // activity supports speed.
        for (final Map.Entry<CockpitMetric, Integer> metric : metrics) {
            switch (metric.getKey()) {
                case speed:
                    speedView.setEnabled(false);
                    break;
                case ascent:
                    ascentView.setEnabled(false);
                    break;
                case descent:
                    descentView.setEnabled(false);
                    break;
                case energy:
                    energyView.setEnabled(false);
                    break;
                case heartrate:
                    heartrateView.setEnabled(false);
                    break;
                case distance:
                    distanceView.setEnabled(false);
                    break;
                default:
                    break;
            }
        }

        // Re-enable the metric selected for modification
        if (metricViews.containsKey(metricToEnable)) {
            // The clicked metric sits on the cockpit, so the loop above disabled it; this makes it
            // selectable again. A null metricToEnable matches no key, so then nothing is
            // re-enabled.
            metricViews.get(metricToEnable).setEnabled(true);
        }
    }

    /**
     * Each of the six handlers ignores a tap on the view that is already checked, so the choice
     * never drops to none. Otherwise it unchecks every view in metricViews, checks the tapped one
     * and records its metric.
     */
    private void onSpeedClicked(final View view) {
        final CheckedTextView checkedTextView = (CheckedTextView) view;
        if (!checkedTextView.isChecked()) {
            uncheckAllMetrics();

            checkedTextView.setChecked(true);
            selectedMetric = CockpitMetric.speed;
        }
    }

    private void onAscentClicked(final View view) {
        final CheckedTextView checkedTextView = (CheckedTextView) view;
        if (!checkedTextView.isChecked()) {
            uncheckAllMetrics();

            checkedTextView.setChecked(true);
            selectedMetric = CockpitMetric.ascent;
        }
    }

    private void onDescentClicked(final View view) {
        final CheckedTextView checkedTextView = (CheckedTextView) view;
        if (!checkedTextView.isChecked()) {
            uncheckAllMetrics();

            checkedTextView.setChecked(true);
            selectedMetric = CockpitMetric.descent;
        }
    }

    private void onEnergyClicked(final View view) {
        final CheckedTextView checkedTextView = (CheckedTextView) view;
        if (!checkedTextView.isChecked()) {
            uncheckAllMetrics();

            checkedTextView.setChecked(true);
            selectedMetric = CockpitMetric.energy;
        }
    }

    private void onHeartrateClicked(final View view) {
        final CheckedTextView checkedTextView = (CheckedTextView) view;
        if (!checkedTextView.isChecked()) {
            uncheckAllMetrics();

            checkedTextView.setChecked(true);
            selectedMetric = CockpitMetric.heartrate;
        }
    }

    private void onDistanceClicked(final View view) {
        final CheckedTextView checkedTextView = (CheckedTextView) view;
        if (!checkedTextView.isChecked()) {
            uncheckAllMetrics();

            checkedTextView.setChecked(true);
            selectedMetric = CockpitMetric.distance;
        }
    }

    /**
     * sendChangedResult returns true in every case, so Confirm always dismisses.
     */
    private void onConfirmClicked(final DialogInterface dialogInterface, final int which) {
        if (sendChangedResult()) {
            dismiss();
        }
    }

    /**
     * The intent sent on cancel still carries any metric tapped before cancelling.
     */
    private void onCancelClicked(final DialogInterface dialogInterface, final int which) {
        sendCancelResult();
        dismiss();
    }

    /**
     * Creates an instance of the Dialog using the
     * title resource ID.
     */
    @SuppressWarnings("rawtypes")
    public static DialogFragment createWithTitleRes(final Class dialogClass, final int titleResId, final int layoutId, final Bundle args) {
        // Looks up the title string and defers to createWithTitle with the caller's Bundle.
        final String title = TrackerApplication.getInstance().getString(titleResId);
        return createWithTitle(dialogClass, title, layoutId, args);
    }

    /**
     * Creates a new instance of the dialog.
     */
    @SuppressWarnings("rawtypes")
    public static DialogFragment createWithTitle(final Class dialogClass, final String title, final int layoutId, final Bundle mArgs) {
        // The caller's Bundle is written to directly and becomes the fragment's arguments, so it
        // must be non-null, and later changes the caller makes to it show up in the arguments.
        final Bundle args = mArgs;
        args.putString("bundle_key_title", title);
        args.putInt("bundle_key_content_view_id", layoutId);

        DialogFragment fragment = null;
        try {
            // Needs an accessible no-arg constructor, and the class must be a DialogFragment or
            // the cast throws ClassCastException.
            fragment = (DialogFragment) dialogClass.newInstance();
        } catch (final java.lang.InstantiationException e) {
            throw new Error(e.getMessage());
        } catch (final IllegalAccessException e) {
            throw new Error(e.getMessage());
        }

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Resets the style of the metric views.
     */
    private void clearViewStates() {
        // Sets each option's typeface back to normal style; check states are left as they are.
        ViewUtils.setTypefaceByStyle(speedView, Typeface.NORMAL);
        ViewUtils.setTypefaceByStyle(ascentView, Typeface.NORMAL);
        ViewUtils.setTypefaceByStyle(descentView, Typeface.NORMAL);
        ViewUtils.setTypefaceByStyle(energyView, Typeface.NORMAL);
        ViewUtils.setTypefaceByStyle(heartrateView, Typeface.NORMAL);
        ViewUtils.setTypefaceByStyle(distanceView, Typeface.NORMAL);
    }

    private void uncheckAllMetrics() {
        for (final Map.Entry<CockpitMetric, CheckedTextView> entry : metricViews.entrySet()) {
            entry.getValue().setChecked(false);
        }
    }

    /**
     * NEW_HEADER_VALUE, the enum constant's name, is added only once the user has tapped an
     * unchecked option; otherwise the intent has no extras.
     */
    protected Intent buildResultIntent() {
        final Intent intent = new Intent();

        if (selectedMetric != null) {
            intent.putExtra("NEW_HEADER_VALUE", selectedMetric.name());
        }

        return intent;
    }

    @Override
    public CustomAlertDialog onCreateDialog(final Bundle savedInstanceState) {
        final Bundle args = getArguments();
        validateArguments(args);

        final String title = args.getString("bundle_key_title");
        // Get the selected metric
        final String metric = args.getString("CLICKED_HEADER_VALUE");
        final int contentViewId = args.getInt("bundle_key_content_view_id");

        final CustomAlertDialog dialog = new CustomAlertDialog(getActivity());
        dialog.setTitle(title);

        final LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        final View view = layoutInflater.inflate(contentViewId, null);

        speedView = (CheckedTextView) view.findViewById(ResourceIds2.speedOption);
        ascentView = (CheckedTextView) view.findViewById(ResourceIds2.ascentOption);
        descentView = (CheckedTextView) view.findViewById(ResourceIds2.descentOption);
        energyView = (CheckedTextView) view.findViewById(ResourceIds2.energyOption);
        heartrateView = (CheckedTextView) view.findViewById(ResourceIds2.heartrateOption);
        distanceView = (CheckedTextView) view.findViewById(ResourceIds2.distanceOption);

        // Note : we have to turn these off by default!
        speedView.setEnabled(false);
        ascentView.setEnabled(false);
        descentView.setEnabled(false);
        distanceView.setEnabled(false);

        clearViewStates();

        // Stays null when CLICKED_HEADER_VALUE is absent; then no option starts checked and
        // sendChangedResult skips the swap whatever the user taps.
        CockpitMetric metricToEnable = null;
        if (metric != null) {
            // valueOf throws IllegalArgumentException for any non-null string that is not a
            // CockpitMetric constant name.
            metricToEnable = CockpitMetric.valueOf(metric);

            // Check the selected metric
            switch (metricToEnable) {
                case speed:
                    speedView.setChecked(true);
                    break;
                case ascent:
                    ascentView.setChecked(true);
                    break;
                case descent:
                    descentView.setChecked(true);
                    break;
                case energy:
                    energyView.setChecked(true);
                    break;
                case heartrate:
                    heartrateView.setChecked(true);
                    break;
                case distance:
                    distanceView.setChecked(true);
                    break;
                default:
                    break;
            }
        }

        // Store it here, we'll reuse it onClick
        initialMetric = metricToEnable;

        speedView.setOnClickListener(this::onSpeedClicked);
        ascentView.setOnClickListener(this::onAscentClicked);
        descentView.setOnClickListener(this::onDescentClicked);
        energyView.setOnClickListener(this::onEnergyClicked);
        heartrateView.setOnClickListener(this::onHeartrateClicked);
        distanceView.setOnClickListener(this::onDistanceClicked);

        // Each put replaces the view another instance stored for that metric, so the map holds at
        // most six views, those of the dialog created last. It is filled before
        // updateMetricAvailability because its final re-enable step reads the map.
        metricViews.put(CockpitMetric.speed, speedView);
        metricViews.put(CockpitMetric.ascent, ascentView);
        metricViews.put(CockpitMetric.descent, descentView);
        metricViews.put(CockpitMetric.energy, energyView);
        metricViews.put(CockpitMetric.heartrate, heartrateView);
        metricViews.put(CockpitMetric.distance, distanceView);

        // Enable the compatible metrics
        updateMetricAvailability(metricToEnable);

        dialog.setCustomView(view);
        dialog.setPositiveButton(ResourceIds.confirm, this::onConfirmClicked);
        dialog.setNegativeButton(ResourceIds.cancel, this::onCancelClicked);

        // Records a screen-created analytics event each time the dialog is built.
        TrackerApplication.getInstance().getAnalytics().trackEvent(ScreenEvent.TRACK_OVERVIEW_SETTINGS_SELECTION_SCREEN_CREATED, TrackingState.ofRootActivityName(getString(ResourceIds.trackOverviewSettingsScreenName)));

        return dialog;
    }

    @Override
    public void onDestroyView() {
        // Drop this dialog's views from the shared map so its context can be released.
        metricViews.values().removeAll(Arrays.asList(speedView, ascentView, descentView, energyView, heartrateView, distanceView));
        super.onDestroyView();
    }

    /**
     * Calls the target fragment directly, so a target must have been set with setTargetFragment
     * before the dialog is shown.
     */
    protected void sendCancelResult() {
        final Fragment target = getTargetFragment();
        final int targetReqCode = getTargetRequestCode();
        target.onActivityResult(targetReqCode,
                Activity.RESULT_CANCELED,
                buildResultIntent());
    }

    /**
     * A swap needs both a starting metric and a tapped one. For example, opening on speed and
     * tapping distance moves speed's layout value to distance and sends RESULT_OK with
     * NEW_HEADER_VALUE set to distance; with no change, nothing is sent.
     */
    protected boolean sendChangedResult() {
        // If a value was selected, then perform the swap
        if (initialMetric != null && selectedMetric != null) {
            // Tapping speed, then distance, then speed again leaves selectedMetric equal to
            // initialMetric, and this check skips that no-op swap.
            if (initialMetric != selectedMetric) {
                // set the new metric
                replaceMetricKey(selectedMetric, initialMetric);

                // notify the target fragment about the new selection
                final Fragment target = getTargetFragment();
                final int targetReqCode = getTargetRequestCode();
                // replaceMetricKey has already saved the layout before the target is told.
                target.onActivityResult(targetReqCode,
                        Activity.RESULT_OK,
                        buildResultIntent());
            }
        }

        return true;
    }
}
