/*
 * Data-entry screen for resting heart rate and blood pressure, built on a shared base entry
 * fragment that renders the field items and calls the canSave and canFinish hooks. getItems turns
 * the requested value types into input fields, canSave checks that each field's value is in range,
 * and canFinish rejects future dates or a systolic value not above the diastolic one. When
 * everything passes, each reading is written to the local ActiveAndroid database in its own
 * transaction and an upload task is scheduled.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import core.LayoutIds;
import app.core.ResourceIds;
import app.core.ResourceIdsText;
import app.screens.ScreenSizeConfig;
import app.core.TrackerApplication;
import app.factory.ParamFactory;
import app.scheduling.TaskScheduler;
import app.sync.HeartrateSyncer;

import com.activeandroid.ActiveAndroid;
import com.ralnoto.tracker.legacy.holders.AddValueType;
import com.ralnoto.tracker.legacy.holders.FieldItem;
import com.ralnoto.tracker.legacy.holders.TextEntryItem;
import com.ralnoto.tracker.legacy.holders.WholeNumberItem;
import com.ralnoto.tracker.legacy.model.db.DBBloodPressure;
import com.ralnoto.tracker.legacy.model.db.DBHeartrate;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.InputValidator;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.NumberUtils;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class HealthEntryFragment extends BaseEntryFragment {

    /**
     * Create a new instance of HealthEntryFragment asking for resting heart rate and blood pressure.
     *
     * @return fragment
     */
    public static HealthEntryFragment newInstance() {
        return (HealthEntryFragment) withArguments(new HealthEntryFragment(), false, Arrays.asList(AddValueType.RESTING_HEART_RATE,
                AddValueType.BLOOD_PRESSURE));
    }

    /**
     * Create a new instance of HealthEntryFragment that asks only for the given input.
     *
     * @param addPlace flag passed on to the base fragment
     * @param neededInput the value type to ask for
     * @return fragment
     */
    public static HealthEntryFragment newInstanceFor(boolean addPlace, AddValueType neededInput) {
        return (HealthEntryFragment) withArguments(new HealthEntryFragment(), addPlace, Collections.singletonList(neededInput));
    }

    /**
     * Discards the sync result; errors from the sync go to Logger2 instead.
     */
    private static void onUploadComplete(Unit unused) {
    }

    @Override
    protected List getItems() {
        List items = new ArrayList<>();
        for (AddValueType type : (List<AddValueType>) getAddedValueTypes()) {
            switch (type) {
                case RESTING_HEART_RATE: {
                    ScreenSizeConfig settings = ScreenSizeConfig.getInstance();
                    // The same two ScreenSizeConfig values fill the hint and set the allowed
                    // range, so the hint and the range check on this field agree.
                    String hint = TrackerApplication.getInstance2().getString(ResourceIds.resting_heart_rate_hint,
                            settings.getAgeLow(),
                            settings.getMaxHeartRate(),
                            UnitConverter.getLowercaseDistanceLabel());
                    // "%.0f" shows the value with no decimal places.
                    items.add(new TextEntryItem(ResourceIds.resting_heart_rate, hint, "%.0f", new NumberUtils.DoubleRange(settings.getAgeLow(), settings.getMaxHeartRate()), type));
                    break;
                }

                case BLOOD_PRESSURE: {

                    items.add(new WholeNumberItem(ResourceIds.blood_pressure, type));
                    break;
                }
            }
        }
        return items;
    }

    @Override
    protected boolean canSave() {
        List<FieldItem> items = getAdapter().getFieldItems();
        for (FieldItem item : items) {
            // Any field that is not one of the two supported types blocks saving.
            switch (item.getContainer()) {
                case RESTING_HEART_RATE: {
                    if (!isHeartRateValid((TextEntryItem) item)) {
                        return false;
                    }
                    break;
                }

                case BLOOD_PRESSURE: {
                    if (!isBloodPressureValid((WholeNumberItem) item)) {
                        return false;
                    }
                    break;
                }
                default: {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean isEntryListValid() {
        List<FieldItem> items = getAdapter().getFieldItems();
        for (FieldItem item : items) {
            // Only fields with a date set are checked; a single future-dated field fails the whole
            // form.
            if ((item.getDate() != null) && (item.isFutureDate())) {
                return false;
            }
        }

        return true;
    }

    @Override
    protected boolean canFinish() {
        // Without a context the future-date check is skipped and the code goes on to the blood
        // pressure check.
        if (getContext() != null && !isEntryListValid()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getString(ResourceIds.future_date_error))
                    .setCancelable(false)
                    .setNegativeButton(ResourceIds.dismiss, (dialog, button) -> {
                        dialog.cancel();
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
            return false;
        }


        // Either lookup can return null when the screen was created for only one value type; each
        // save below runs only for a field that is present.
        WholeNumberItem bloodPressureInput = (WholeNumberItem) getAdapter().findItem(AddValueType.BLOOD_PRESSURE);
        TextEntryItem heartRateInput = (TextEntryItem) getAdapter().findItem(AddValueType.RESTING_HEART_RATE);

        // Blood pressure is checked and saved before heart rate, so a failed ratio check returns
        // early and saves neither reading.
        if (bloodPressureInput != null) {
            if (!isSystolicAboveDiastolic(bloodPressureInput)) {

                TextView title = (TextView) LayoutInflater.from(requireContext()).inflate(LayoutIds.dialog_title, null);
                title.setText(ResourceIds.systolic_diastolic_error);

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), ResourceIdsText.alert_dialog_style);
                builder.setCustomTitle(title)
                        .setCancelable(false)
                        .setNegativeButton(ResourceIds.dismiss, (dialog, button) -> {
                            dialog.cancel();
                        });

                AlertDialog dialog = builder.create();
                dialog.show();
                return false;

            }
            saveBloodPressure(bloodPressureInput);
        }


        if (heartRateInput != null) {
            saveHeartRate(heartRateInput);
        }
        return true;
    }

    private boolean isBloodPressureValid(WholeNumberItem item) {
        return !item.isIncomplete() && isSystolicValid(CommonUtils.parseIntSafe(item.getFirst())) && isDiastolicValid(CommonUtils.parseIntSafe(item.getSecond()));
    }

    private boolean isSystolicAboveDiastolic(WholeNumberItem bloodPressureInput) {

        Date date = bloodPressureInput.getDate();
        // With no date set, the check is skipped and reported as passing.
        if (date == null) return true;

        try {

            if (bloodPressureInput.getFirst() != null && bloodPressureInput.getSecond() != null) {
                int systolic = Integer.parseInt(bloodPressureInput.getFirst());
                int diastolic = Integer.parseInt(bloodPressureInput.getSecond());

                // Example: 120 over 80 passes; 80 over 80 or 70 over 80 fails, and so does a value
                // that will not parse or a missing half.
                return systolic > diastolic;
            }
        } catch (Exception ex) {
            Logger2.logException(ex);
        }

        return false;
    }

    private boolean isHeartRateValid(TextEntryItem item) {
        return !item.isDateUnset() && InputValidator.isInRangeH(CommonUtils.parseDoubleSafe(item.getText()));
    }

    private boolean isSystolicValid(int systolic) {
        return InputValidator.isInRangeI(systolic);
    }

    private boolean isDiastolicValid(int diastolic) {
        return InputValidator.isInRangeB(diastolic);
    }

    private void saveBloodPressure(WholeNumberItem bloodPressure) {
        if (getContext() != null && !bloodPressure.isValueEmpty()) {
            int systolic = Integer.parseInt(bloodPressure.getFirst());
            int diastolic = Integer.parseInt(bloodPressure.getSecond());
            ActiveAndroid.beginTransaction();
            try {
                new DBBloodPressure.DatumBuilder()
                        .time(DateUtils2.toIsoUtcString(bloodPressure.getDate()))
                        .modificationTime(DateUtils2.toIsoUtcString(bloodPressure.getDate()))
                        .deletable(true)
                        .systolic(systolic)
                        .diastolic(diastolic)
                        .valid(true)
                        .source(AppUtils.getAppTitle())
                        .build()
                        .save();
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
                // Scheduled inside finally, so the upload task is queued whether or not the save
                // succeeded.
                TaskScheduler.schedule(getContext(), ParamFactory.create("UPLOAD_BLOOD_PRESSURE_TASK"));
            }
        }
    }

    private void saveHeartRate(TextEntryItem heartRate) {
        if (getContext() != null && !heartRate.isTextEmpty()) {
            // The entered text is parsed as a float and rounded to a whole number, for example
            // "72.6" becomes 73; null text is treated as empty.
            int data = Math.round(NumberUtils.parseFloat(CommonUtils.nullToEmptyString(heartRate.getText())));
            ActiveAndroid.beginTransaction();
            try {
                new DBHeartrate.DatumBuilder()
                        .time(DateUtils2.toIsoUtcString(heartRate.getDate()))
                        .resting(data)
                        .deletable(true)
                        .valid(true)
                        .synced(false)
                        .source(AppUtils.getAppTitle())
                        .build()
                        .save();
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();

                // Starts an immediate heart-rate sync and also schedules the upload task.
                new HeartrateSyncer().sync()
                        .subscribe(HealthEntryFragment::onUploadComplete, Logger2::logException);
                TaskScheduler.schedule(getContext(), ParamFactory.create("UPLOAD_HEART_RATES_TASK"));
            }
        }
    }
}
