/*
 * Builds a bloodwork entry form with one text field per requested value type, checks the typed
 * numbers against configured limits, and writes each completed value as its own DBBloodwork row.
 * getItems turns the value types stored by withArguments into TextEntryItems, each with a label, a
 * hint showing the allowed bounds, a display format and a range. canSave rejects the form when a
 * filled field falls outside its range. canFinish then runs the per-type save methods in a fixed
 * order, hides the keyboard, and starts a sync plus a scheduled upload task. Values typed in
 * metric units are converted with UnitConverter before storage, except HbA1c, which has no unit
 * switch.
 */
package com.ralnoto.tracker.legacy.fragments;

import com.activeandroid.ActiveAndroid;
import com.ralnoto.tracker.legacy.holders.AddValueType;
import com.ralnoto.tracker.legacy.holders.FieldItem;
import com.ralnoto.tracker.legacy.holders.TextEntryItem;
import com.ralnoto.tracker.legacy.model.db.DBBloodwork;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.NumberUtils;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import app.core.ResourceIds;
import app.core.TrackerApplication;
import app.core.TrackingSettings;

import app.factory.ParamFactory;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.scheduling.TaskScheduler;

import app.screens.ScreenSizeConfig;

import app.sync.BloodworkSyncer;

/**
 * Entry form for bloodwork values.
 */
public class BloodworkFragment extends BaseEntryFragment {
    /**
     * Used as the onNext handler of the sync started in canFinish; errors from that sync go to
     * Logger2 through the separate error handler there.
     */
    private static void onSyncComplete(kotlin.Unit value) {
        // Nothing to do once the sync has finished.
    }

    /**
     * Both checks are needed: the fragment may be detached and have no activity, or no view may
     * hold focus, and ViewUtils.hideSoftKeyboard is given the focused view.
     */
    private void hideKeyboard() {
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            ViewUtils.hideSoftKeyboard(getActivity().getCurrentFocus());
        }
    }

    /**
     * Treats an empty field as valid, so a blank field never blocks saving. A filled field is
     * parsed and counts as invalid when it has no range or when its range excludes the value. The
     * cast assumes every field item in the adapter is a TextEntryItem, which is the only kind
     * getItems builds.
     */
    private boolean isEntryValid(FieldItem si) {
        if (si.isEmpty()) {
            return true;
        }
        // The parsed value is checked without the metric conversion the save methods apply,
        // because getItems already builds each range in the unit the user types in.
        double val = CommonUtils.parseDoubleSafe(((TextEntryItem) si).getText());
        NumberUtils.DoubleRange range = si.getRange();
        if (range == null || range.excludes(val)) {
            return false;
        }
        return true;
    }

    public static BloodworkFragment newInstance() {
        List<AddValueType> types = Arrays.asList(AddValueType.CHOLESTEROL, AddValueType.HDL,
                AddValueType.LDL, AddValueType.TRIGLYCERIDES,
                AddValueType.FASTING_GLUCOSE, AddValueType.HBA1C);
        return (BloodworkFragment) withArguments(
                new BloodworkFragment(), false, types);
    }

    /**
     * Form for a single value type with a caller-chosen syncAfterSave flag; getItems builds only
     * that type's field.
     */
    public static BloodworkFragment newInstanceFor(boolean syncAfterSave, AddValueType valueType) {
        return (BloodworkFragment) withArguments(
                new BloodworkFragment(), syncAfterSave,
                Collections.singletonList(valueType));
    }

    /**
     * Saves cholesterol only when the adapter has the field, the field is complete, and it passes
     * isEntryValid; the other save methods check presence and completeness only.
     */
    private void saveCholesterol() {
        TextEntryItem si = (TextEntryItem) getAdapter().findItem(AddValueType.CHOLESTEROL);
        if (si != null && !si.isIncomplete() && isEntryValid(si)) {
            double val = CommonUtils.parseDoubleSafe(si.getText());
            // Only metric entries are converted, here with UnitConverter.scaleDownRounded;
            // otherwise the typed number is stored unchanged.
            if (TrackerApplication.getInstance2().getSettings().usesMetricUnits()) {
                val = UnitConverter.scaleDownRounded(val);
            }
            // Each row gets its own transaction. setTransactionSuccessful marks it for commit, and
            // endTransaction in finally closes it even when building or saving throws, in which
            // case nothing is committed.
            ActiveAndroid.beginTransaction();
            try {
                // The time comes from the item's own date as an ISO UTC string, and the row is
                // marked valid and deletable with the app title as its source. Each save method
                // below writes these same fields, with only the measured value differing.
                new DBBloodwork.DatumBuilder()
                        .time(DateUtils2.toIsoUtcString(si.getDate()))
                        .deletable(true)
                        .tsc(val)
                        .valid(true)
                        .source(AppUtils.getAppTitle())
                        .build().save();
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    /**
     * Same pattern as saveCholesterol but for fasting glucose (fbg), without the isEntryValid
     * check; metric input goes through UnitConverter.divideByEighteen.
     */
    private void saveFastingGlucose() {
        TextEntryItem si = (TextEntryItem) getAdapter().findItem(AddValueType.FASTING_GLUCOSE);
        if (si != null && !si.isIncomplete()) {
            double val = CommonUtils.parseDoubleSafe(si.getText());
            if (TrackerApplication.getInstance2().getSettings().usesMetricUnits()) {
                val = UnitConverter.divideByEighteen(val);
            }
            ActiveAndroid.beginTransaction();
            try {
                new DBBloodwork.DatumBuilder()
                        .time(DateUtils2.toIsoUtcString(si.getDate()))
                        .deletable(true)
                        .fbg(val)
                        .valid(true)
                        .source(AppUtils.getAppTitle())
                        .build().save();
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    /**
     * Fasting glucose is written before HbA1c, each in its own transaction, so a failure while
     * saving HbA1c does not undo the fasting glucose row that already committed.
     */
    private void saveGlucoseValues() {
        saveFastingGlucose();
        saveHba1c();
    }

    /**
     * Stores HDL, converting metric input with UnitConverter.scaleDownAlt before saving.
     */
    private void saveHdl() {
        TextEntryItem si = (TextEntryItem) getAdapter().findItem(AddValueType.HDL);
        if (si != null && !si.isIncomplete()) {
            double val = CommonUtils.parseDoubleSafe(si.getText());
            if (TrackerApplication.getInstance2().getSettings().usesMetricUnits()) {
                val = UnitConverter.scaleDownAlt(val);
            }
            ActiveAndroid.beginTransaction();
            try {
                new DBBloodwork.DatumBuilder()
                        .time(DateUtils2.toIsoUtcString(si.getDate()))
                        .deletable(true)
                        .hdl(val)
                        .valid(true)
                        .source(AppUtils.getAppTitle())
                        .build().save();
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    /**
     * HbA1c has no unit conversion. The text is parsed, truncated to an int, and passed to
     * UnitConverter.estimateFromIndex, whose result is stored as a1c.
     */
    private void saveHba1c() {
        TextEntryItem si = (TextEntryItem) getAdapter().findItem(AddValueType.HBA1C);
        if (si != null && !si.isIncomplete()) {
            ActiveAndroid.beginTransaction();
            try {
                // The int cast drops the fraction before estimateFromIndex sees it: a typed 7.9
                // parses to 7.9 and is passed as 7. The field's %.0f format shows whole numbers.
                new DBBloodwork.DatumBuilder()
                        .time(DateUtils2.toIsoUtcString(si.getDate()))
                        .deletable(true)
                        .a1c(UnitConverter
                                .estimateFromIndex((int) CommonUtils
                                        .parseDoubleSafe(si.getText())))
                        .valid(true)
                        .source(AppUtils.getAppTitle())
                        .build().save();
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    /**
     * Stores LDL, converting metric input with UnitConverter.scaleDownThird.
     */
    private void saveLdl() {
        TextEntryItem si = (TextEntryItem) getAdapter().findItem(AddValueType.LDL);
        if (si != null && !si.isIncomplete()) {
            double val = CommonUtils.parseDoubleSafe(si.getText());
            if (TrackerApplication.getInstance2().getSettings().usesMetricUnits()) {
                val = UnitConverter.scaleDownThird(val);
            }
            ActiveAndroid.beginTransaction();
            try {
                new DBBloodwork.DatumBuilder()
                        .time(DateUtils2.toIsoUtcString(si.getDate()))
                        .deletable(true)
                        .ldl(val)
                        .valid(true)
                        .source(AppUtils.getAppTitle())
                        .build().save();
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    /**
     * Stores triglycerides, converting metric input with UnitConverter.scaleDownFourth.
     */
    private void saveTriglycerides() {
        TextEntryItem si = (TextEntryItem) getAdapter().findItem(AddValueType.TRIGLYCERIDES);
        if (si != null && !si.isIncomplete()) {
            double val = CommonUtils.parseDoubleSafe(si.getText());
            if (TrackerApplication.getInstance2().getSettings().usesMetricUnits()) {
                val = UnitConverter.scaleDownFourth(val);
            }
            ActiveAndroid.beginTransaction();
            try {
                new DBBloodwork.DatumBuilder()
                        .time(DateUtils2.toIsoUtcString(si.getDate()))
                        .deletable(true)
                        .tgl(val)
                        .valid(true)
                        .source(AppUtils.getAppTitle())
                        .build().save();
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    /**
     * Builds one TextEntryItem per value type returned by getAddedValueTypes, in that order; a
     * type with no case in the switch adds no field. The unit setting is read once and chooses
     * between the metric and non-metric limits from TrackingSettings for every type except HbA1c.
     */
    @Override
    protected List getItems() {
        List<FieldItem> items = new ArrayList();
        boolean shouldUseMetric = TrackerApplication.getInstance2().getSettings().usesMetricUnits();
        TrackingSettings trackingSettings = ScreenSizeConfig.getInstance();
        for (AddValueType valueType : (List<AddValueType>) getAddedValueTypes()) {
            double rounded;
            double roundedLower;
            switch (valueType) {
                // The minimum is rounded with CEILING and the maximum with FLOOR at scale 1, so
                // the shown bounds stay inside the configured limits: a minimum of 0.77 becomes
                // 0.8 and a maximum of 3.14 becomes 3.1. roundedLower holds the rounded maximum.
                case HDL:
                    rounded = UnitConverter.roundWithMode(shouldUseMetric ? trackingSettings
                            .getMinHdlMetric() : trackingSettings.getMinHdl(), 1, RoundingMode.CEILING);
                    roundedLower = UnitConverter.roundWithMode(shouldUseMetric ? trackingSettings
                            .getMaxHdlMetric() : trackingSettings.getMaxHdl(), 1, RoundingMode.FLOOR);
                    // The hint shows both rounded bounds and the unit label from
                    // UnitConverter.getHeightLabel, and %.1f gives one decimal. The validation
                    // range is built from the same bounds and then passed through shiftBy(8).
                    items.add(new TextEntryItem(ResourceIds.hdlLabel, getString(
                            ResourceIds.valueRangeHint, rounded, roundedLower,
                            UnitConverter
                                    .getHeightLabel()), "%.1f", new NumberUtils.DoubleRange(
                            rounded, roundedLower).shiftBy(8), AddValueType.HDL));
                    break;
                case LDL:
                    rounded = UnitConverter.roundWithMode(shouldUseMetric ? trackingSettings
                            .getMinLdlMetric() : trackingSettings.getMinLdl(), 1, RoundingMode.CEILING);
                    roundedLower = UnitConverter.roundWithMode(shouldUseMetric ? trackingSettings
                            .getMaxLdlMetric() : trackingSettings.getMaxLdl(), 1, RoundingMode.FLOOR);
                    items.add(new TextEntryItem(ResourceIds.ldlLabel, getString(
                            ResourceIds.valueRangeHint, rounded, roundedLower,
                            UnitConverter
                                    .getHeightLabel()), "%.1f", new NumberUtils.DoubleRange(
                            rounded, roundedLower).shiftBy(8), AddValueType.LDL));
                    break;
                case TRIGLYCERIDES:
                    rounded = UnitConverter.roundWithMode(shouldUseMetric ? trackingSettings
                            .getMinTriglyceridesMetric() : trackingSettings.getMinTriglycerides(), 1, RoundingMode.CEILING);
                    roundedLower = UnitConverter.roundWithMode(shouldUseMetric ? trackingSettings
                            .getMaxTriglyceridesMetric() : trackingSettings.getMaxTriglycerides(), 1, RoundingMode.FLOOR);
                    items.add(new TextEntryItem(ResourceIds.triglyceridesLabel, getString(
                            ResourceIds.valueRangeHint, rounded, roundedLower,
                            UnitConverter
                                    .getHeightLabel()), "%.1f", new NumberUtils.DoubleRange(
                            rounded, roundedLower).shiftBy(8), AddValueType.TRIGLYCERIDES));
                    break;
                case CHOLESTEROL:
                    rounded = UnitConverter.roundWithMode(shouldUseMetric ? trackingSettings
                            .getMinCholesterolMetric() : trackingSettings.getMinCholesterol(), 1, RoundingMode.CEILING);
                    roundedLower = UnitConverter.roundWithMode(shouldUseMetric ? trackingSettings
                            .getMaxCholesterolMetric() : trackingSettings.getMaxCholesterol(), 1, RoundingMode.FLOOR);
                    items.add(new TextEntryItem(ResourceIds.cholesterolLabel, getString(
                            ResourceIds.valueRangeHint, rounded, roundedLower,
                            UnitConverter
                                    .getHeightLabel()), "%.1f", new NumberUtils.DoubleRange(
                            rounded, roundedLower).shiftBy(8), AddValueType.CHOLESTEROL));
                    break;
                // HbA1c ignores the metric setting: it has a single pair of limits, its unit comes
                // from the hba1cUnit string, and %.0f shows it without decimals.
                case HBA1C:
                    double minHbA1c = UnitConverter.roundWithMode(trackingSettings
                            .getMinHbA1c(), 1, RoundingMode.CEILING);
                    double maxHbA1c = UnitConverter.roundWithMode(trackingSettings
                            .getMaxHbA1c(), 1, RoundingMode.FLOOR);
                    items.add(new TextEntryItem(ResourceIds.hba1cLabel, getString(
                            ResourceIds.valueRangeHint, minHbA1c, maxHbA1c, getString(ResourceIds.hba1cUnit)), "%.0f", new NumberUtils.DoubleRange(
                            minHbA1c, maxHbA1c).shiftBy(8), AddValueType.HBA1C));
                    break;
                case FASTING_GLUCOSE:
                    rounded = UnitConverter.roundWithMode(shouldUseMetric ? trackingSettings
                            .getMinFastingGlucoseMetric() : trackingSettings.getMinFastingGlucose(), 1, RoundingMode.CEILING);
                    roundedLower = UnitConverter.roundWithMode(shouldUseMetric ? trackingSettings
                            .getMaxFastingGlucoseMetric() : trackingSettings.getMaxFastingGlucose(), 1, RoundingMode.FLOOR);
                    items.add(new TextEntryItem(ResourceIds.fastingGlucoseLabel, getString(
                            ResourceIds.valueRangeHint, rounded, roundedLower,
                            UnitConverter
                                    .getHeightLabel()), "%.1f", new NumberUtils.DoubleRange(
                            rounded, roundedLower).shiftBy(8), AddValueType.FASTING_GLUCOSE));
                    break;
            }
        }
        return items;
    }

    /**
     * Blocks saving when any field fails isEntryValid; because empty fields pass, a form with
     * every field empty still counts as savable.
     */
    @Override
    protected boolean canSave() {
        for (FieldItem si : getAdapter().getFieldItems()) {
            if (!isEntryValid(si)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Always returns true once the saves have run, in the order cholesterol, HDL, LDL,
     * triglycerides, then fasting glucose and HbA1c. The saves run synchronously, so their rows
     * are written before the sync starts.
     */
    @Override
    protected boolean canFinish() {
        saveCholesterol();
        saveHdl();
        saveLdl();
        saveTriglycerides();
        saveGlucoseValues();
        hideKeyboard();
        // Both the sync and the upload task are skipped when the fragment has no context; rows
        // saved above stay in the local database either way. Sync errors are only logged.
        if (getContext() != null) {
            new BloodworkSyncer().sync().subscribe(result -> onSyncComplete((kotlin.Unit) result),
                    throwable -> Logger2.logException((Throwable) throwable));
            TaskScheduler.schedule(getContext(), ParamFactory.create("UPLOAD_BLOOD_WORKS_TASK"));
        }
        return true;
    }

    /**
     * Closes the soft keyboard whenever the fragment stops, not only after canFinish.
     */
    @Override
    public void onStop() {
        super.onStop();
        hideKeyboard();
    }
}
