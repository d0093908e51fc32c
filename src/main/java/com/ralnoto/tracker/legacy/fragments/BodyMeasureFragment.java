/*
 * Collects weight and waist entries from an entry form, checks them against ranges that depend on
 * the unit system, and writes them as local database rows before starting a sync. getItems builds
 * one form holder for each requested value type. canSave allows saving when any holder holds a
 * valid value, and canFinish stores the weight and then the waist. Imperial values are converted
 * to kilograms or meters before range checks and storage, and the unit setting is read from the
 * app settings on each call. Each save runs inside an ActiveAndroid transaction and, once that
 * ends, starts an immediate sync and schedules a background task.
 */
package com.ralnoto.tracker.legacy.fragments;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;

import app.adapters.WeightEntryAdapter;
import app.core.ResourceIds;
import app.screens.ScreenSizeConfig;
import app.core.TrackerApplication;
import app.factory.ParamFactory;
import kotlin.Unit;
import app.scheduling.TaskScheduler;
import app.screens.ScreenConfigStore;
import app.sync.BodySyncTask;
import app.sync.WeightSyncTask;

import com.ralnoto.tracker.legacy.holders.AddValueType;
import com.ralnoto.tracker.legacy.holders.FieldItem;
import com.ralnoto.tracker.legacy.holders.MultiTextItem;
import com.ralnoto.tracker.legacy.holders.TextEntryItem;
import com.ralnoto.tracker.legacy.model.db.DBBody;
import com.ralnoto.tracker.legacy.model.db.DBWeight;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.InputValidator;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.NumberUtils;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.UnitConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BodyMeasureFragment extends BaseEntryFragment {

    /**
     * Sync results carry no data, so success needs no handling; failures are logged by the error
     * callback passed next to this one.
     */
    private static void onBodySyncResult(Unit result) {
    }

    private static void onWeightSyncResult(Unit result) {
    }

    /**
     * Returns the body row with the latest Time, or null when none exists; saveWaist copies sex,
     * date of birth and height from it.
     */
    private DBBody loadLatestBody() {
        DBBody latest = (DBBody) (new Select()).from(DBBody.class).orderBy("Time DESC").executeSingle();
        return latest;
    }

    /**
     * A zero in either field counts as not entered and passes, so a lone fat mass or a lone
     * percentage never blocks saving. Fat mass is checked in kilograms, so imperial input is
     * converted first; the percentage needs no conversion.
     */
    private boolean isBodyFatValid(double fatMass, double fatPercent) {
        if (fatMass == 0.0 || fatPercent == 0.0) {
            return true;
        }
        if (TrackerApplication.getInstance2().getSettings().usesImperialUnits()) {
            fatMass = UnitConverter.lbToKg(fatMass);
        }
        return InputValidator.isInRangeE(fatMass) && InputValidator.isInRangeF(fatPercent);
    }

    /**
     * A deleted holder is never valid, whatever its text.
     */
    private boolean isWaistValid(TextEntryItem item) {
        double waist = CommonUtils.parseDoubleSafe(item.getText());
        return !item.isDeleted() && this.isWaistInRange(waist);
    }

    /**
     * The imperial bounds come from the screen config store and are the same values getItems shows
     * in the waist hint; the metric bounds come from InputValidator.
     */
    private boolean isWaistInRange(double waist) {
        if (TrackerApplication.getInstance2().getSettings().usesImperialUnits()) {
            return waist >= ScreenConfigStore.getInstance().getHeightCmPx()
                    && waist <= ScreenConfigStore.getInstance().getHeightLimitPx();
        } else {
            return InputValidator.isInRangeJ(waist);
        }
    }

    /**
     * The third field is total weight, the first is fat mass and the second is fat percentage. Fat
     * mass may not exceed weight; both are compared in the entered unit, so no conversion is
     * needed for that check.
     */
    private boolean isWeightValid(MultiTextItem item) {
        double weight = CommonUtils.parseDoubleSafe(item.getThird());
        double fatMass = CommonUtils.parseDoubleSafe(item.getFirst());
        double fatPercent = CommonUtils.parseDoubleSafe(item.getSecond());
        return !item.isDeleted() && this.isWeightInRange(weight) && this.isBodyFatValid(fatMass, fatPercent) && fatMass <= weight;
    }

    /**
     * Converts pounds to kilograms so that one kilogram range serves both unit systems.
     */
    private boolean isWeightInRange(double weight) {
        if (TrackerApplication.getInstance2().getSettings().usesImperialUnits()) {
            weight = UnitConverter.lbToKg(weight);
        }
        return InputValidator.isInRangeK(weight);
    }

    /**
     * The default form shows weight and then waist in this list order, which getItems keeps.
     */
    public static BodyMeasureFragment newDefaultInstance() {
        return (BodyMeasureFragment) BaseEntryFragment.withArguments(new BodyMeasureFragment(),
                false, Arrays.asList(AddValueType.WEIGHT, AddValueType.WAIST));
    }

    /**
     * Builds a form with a single value type; standalone is passed to the base fragment unchanged.
     */
    public static BodyMeasureFragment newInstanceFor(boolean standalone, AddValueType type) {
        return (BodyMeasureFragment) BaseEntryFragment.withArguments(new BodyMeasureFragment(), standalone, Collections.singletonList(type));
    }

    private void saveWaist() {
        // The holder is looked up by type, so nothing is saved when the form has no waist field,
        // when the fragment is detached, or when the field is incomplete.
        TextEntryItem item = (TextEntryItem) this.getAdapter().findHolderByType(AddValueType.WAIST);
        if (this.getContext() != null) {
            if (item != null) {
                if (!item.isIncomplete()) {
                    // The isIncomplete check guards this parse. The stored waist is in meters,
                    // converted from inches or centimeters.
                    double waist = Double.parseDouble(item.getText());
                    if (TrackerApplication.getInstance2().getSettings().usesImperialUnits()) {
                        waist = UnitConverter.inchesToMeters(waist);
                    } else {
                        waist = UnitConverter.cmToMeters(waist);
                    }

                    ActiveAndroid.beginTransaction();

                    try {
                        // A waist row reuses sex, date of birth and height from the newest body
                        // row. Without such a row nothing is saved, and the user is told to sync
                        // body data first.
                        DBBody body = this.loadLatestBody();
                        if (body != null) {
                            DBBody newBody = (new DBBody.Builder()).sex(body.getSex()).dateOfBirth(body.getDateOfBirth()).height(body.getHeight()).time(DateUtils2.toIsoUtcString(item.getDate())).deletable(true).waist(waist).build();
                            newBody.setSource(AppUtils.getAppTitle());
                            newBody.setSynced(false);
                            newBody.save();
                        } else if (this.getView() != null) {
                            ErrorUtils.showMessage(this.getView(), this.getString(ResourceIds.sync_body_first));
                        }
                        // The transaction is marked successful in both branches, so it also
                        // commits when no body row exists and nothing was written.
                        ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        // Sync and scheduling sit in finally, so they run after the transaction
                        // closes even if building or saving the row throws.
                        ActiveAndroid.endTransaction();
                        (new BodySyncTask(true)).sync().compose(PaginatedRequests.asyncTransformer()).subscribe(value -> onBodySyncResult((Unit) value), value -> Logger2.logException((Throwable) value));
                        TaskScheduler.schedule(this.getContext(), ParamFactory.create("SYNC_BODY_TASK"));
                    }
                }
            }
        }
    }

    /**
     * An empty weight field skips the save. Other empty fields are read as 0, and a zero fat mass
     * is left out of the stored row.
     */
    private void saveWeight() {
        MultiTextItem item = (MultiTextItem) this.getAdapter().findHolderByType(AddValueType.WEIGHT);
        if (this.getContext() != null) {
            if (item != null) {
                if (!item.isDeleted()) {
                    // Flushes any input the adapter still holds, so the field reads below see the
                    // latest text.
                    CommonUtils.applyToValue(this.getAdapter(), adapter -> ((WeightEntryAdapter)adapter).triggerPendingInput());
                    double mass;
                    // Without a total weight nothing is stored and no sync starts.
                    if (item.isThirdEmpty()) {
                        return;
                    } else {
                        mass = Double.parseDouble(item.getThird());
                    }

                    double fatMass;
                    if (item.isFirstEmpty()) {
                        fatMass = 0.0D;
                    } else {
                        fatMass = Double.parseDouble(item.getFirst());
                    }

                    // Example: fat mass empty, 20 percent, total 80 gives fatMass = 20 * (80 /
                    // 100) = 16. If either parse returns the -1 fallback, fatMass stays 0.
                    if (Double.compare(NumberUtils.ZERO_DOUBLE, fatMass) == 0) {
                        float percent;
                        if (item.isSecondEmpty()) {
                            percent = 0.0F;
                        } else {
                            percent = CommonUtils.parseFloatSafe(item.getSecond(), -1.0);
                        }

                        float total = CommonUtils.parseFloatSafe(item.getThird(), -1.0);
                        // without a fat mass, derive it from the percentage and the total weight
                        if (percent != -1.0F && total != -1.0F) {
                            // The arithmetic is done in float, and the total is parsed again from
                            // the raw third field. The result is therefore in the entered unit and
                            // is converted together with mass below.
                            fatMass = (double) (percent * (total / 100.0F));
                        }
                    }

                    // Both values are converted together, so a fat mass derived in pounds ends up
                    // in kilograms as well.
                    if (TrackerApplication.getInstance2().getSettings().usesImperialUnits()) {
                        mass = UnitConverter.lbToKg(mass);
                        fatMass = UnitConverter.lbToKg(fatMass);
                    }

                    ActiveAndroid.beginTransaction();

                    try {
                        DBWeight.DatumBuilder builder = new DBWeight.DatumBuilder();
                        // Time and modification time both take the entry date chosen in the form.
                        builder.time(DateUtils2.toIsoUtcString(item.getDate())).deletable(true).modificationTime(DateUtils2.toIsoUtcString(item.getDate())).source(AppUtils.getAppTitle()).mass(mass);
                        // A zero fat mass leaves the field unset rather than storing 0.
                        if (fatMass != 0.0D) {
                            builder.fatMass(fatMass);
                        }

                        DBWeight weight = builder.build();
                        weight.setSynced(false);
                        weight.setValid(true);
                        weight.save();
                        ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        // As in saveWaist, sync and scheduling run in finally, after the
                        // transaction has ended.
                        ActiveAndroid.endTransaction();
                        (new WeightSyncTask(true)).getSyncObservable().compose(PaginatedRequests.asyncTransformer())
                                .subscribe(value -> onWeightSyncResult((Unit) value), value -> Logger2.logException((Throwable) value));
                        TaskScheduler.schedule(this.getContext(), ParamFactory.create("UPLOAD_WEIGHT_TASK"));
                    }
                }
            }
        }
    }

    /**
     * Holders follow the order of getAddedValueTypes, and types other than weight and waist add
     * nothing.
     */
    protected List getItems() {
        List items = (List) (new ArrayList());
        boolean imperial = TrackerApplication.getInstance2().getSettings().usesImperialUnits();
        Iterator iterator = this.getAddedValueTypes().iterator();

        while (iterator.hasNext()) {
            AddValueType type = (AddValueType) iterator.next();
            switch (type) {
                case WEIGHT:
                    items.add(new MultiTextItem(ResourceIds.enter_weight, AddValueType.WEIGHT));
                    break;
                case WAIST: {
                    // Imperial and metric bounds come from different getters of the same config.
                    // The hint shows them with a distance label, and the holder enforces them as a
                    // DoubleRange and formats the value with one decimal.
                    ScreenSizeConfig sizeConfig = ScreenConfigStore.getInstance();
                    double min;
                    if (imperial) {
                        min = sizeConfig.getHeightCmPx();
                    } else {
                        min = sizeConfig.getHeightCm();
                    }

                    double max;
                    if (imperial) {
                        max = sizeConfig.getHeightLimitPx();
                    } else {
                        max = sizeConfig.getHeightLimit();
                    }

                    String hint = TrackerApplication.getInstance2().getString(ResourceIds.preference_reminder_appointment, Double.valueOf(min), Double.valueOf(max), UnitConverter.getDistanceLabel());
                    items.add(new TextEntryItem(ResourceIds.hint_enter_value, hint, "%.1f", new NumberUtils.DoubleRange(min, max), AddValueType.WAIST));
                    break;
                }
                default:
                    break;
            }
        }

        return items;
    }

    /**
     * Saving is allowed as soon as any single holder is valid, so one valid field enables saving
     * even if another field holds invalid text.
     */
    protected boolean canSave() {
        Iterator iterator = this.getAdapter().getFieldItems().iterator();

        while (iterator.hasNext()) {
            FieldItem item = (FieldItem) iterator.next();
            switch (item.getContainer()) {
                case WEIGHT:
                    if (this.isWeightValid((MultiTextItem) item)) {
                        return true;
                    }
                    break;
                case WAIST:
                    if (this.isWaistValid((TextEntryItem) item)) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Weight is saved before waist, and each save checks its own holder; the method always reports
     * success.
     */
    protected boolean canFinish() {
        this.saveWeight();
        this.saveWaist();
        return true;
    }
}
