/*
 * Lets the user pick a weight to one decimal place, as kilograms plus tenths (mode 0) or pounds
 * plus tenths (mode 1). restoreState sets the starting mode and parts from the arguments, or from
 * getTargetWeight(). applyMode converts the current parts through applyValues, saves the unit
 * registration, and sets the picker ranges from the getCadence() and getMaxHeartRate() bounds. The
 * change hooks then narrow the tenths picker when the whole-number picker sits at a bound.
 */
package ui.dialogs;

import android.os.Bundle;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.UnitConverter;

import app.screens.ScreenSizeConfig;
import app.core.TrackingSettings;

import app.core.ResourceIds;
import app.core.TrackerApplication;
import app.core.AttrIds;
import app.core.MiscResourceIds;

/**
 * Simple weight picker.
 */
public class WeightPickerDialog extends TwoPartPickerDialog {
    public static WeightPickerDialog newInstance(int requestCode,
                                                 int firstPart,
                                                 int secondPart,
                                                 boolean changeMetric) {
        WeightPickerDialog fragment = (WeightPickerDialog) createWithTitleRes(WeightPickerDialog.class,
                ResourceIds.weight_title, MiscResourceIds.dialog_two_part_picker
        );

        fragment.getArguments().putInt("bundle_key_current_first_part", firstPart);
        fragment.getArguments().putInt("bundle_key_current_second_part", secondPart);

        fragment.getArguments().putInt("bundle_key_request_code", requestCode);
        fragment.getArguments().putBoolean("bundle_key_change_metric", changeMetric);

        return fragment;
    }

    /**
     * Leaves out the starting parts, so restoreState falls back to getTargetWeight(), converted to
     * the shown unit.
     */
    public static WeightPickerDialog newInstance(int requestCode, boolean changeMetric) {

        WeightPickerDialog fragment = (WeightPickerDialog) createWithTitleRes(WeightPickerDialog.class,
                ResourceIds.weight_title, MiscResourceIds.dialog_two_part_picker
        );

        fragment.getArguments().putInt("bundle_key_request_code", requestCode);
        fragment.getArguments().putBoolean("bundle_key_change_metric", changeMetric);

        return fragment;
    }

    private int getTenths(double decimalKilos) {
        // Truncates rather than rounds. Example: 72.35 gives 723.5 − 720 = 3.5, which becomes 3.
        return (int) (decimalKilos * 10 - (((int) decimalKilos) * 10));
    }

    private double toDecimal(int kilos, int tenths) {
        // Example: 72 and 3 give 72.3.
        return kilos + (double) tenths / 10;
    }

    @Override
    public CustomAlertDialog onCreateDialog(Bundle savedInstanceState) {
        CustomAlertDialog alertDialog = super.onCreateDialog(savedInstanceState);
        alertDialog.setTextColor(BrandingHelper.getColorForAttr(getContext(), AttrIds.dialog_text_color));

        return alertDialog;
    }

    @Override
    protected void applyValues(int mode, int firstValue, int secondValue) {
        if (mode == 0) {
            // Converts the old pound value to kilograms and clamps it with the getCadence() and
            // getMaxHeartRate() bounds, both cut to whole numbers.
            double value = clampDouble((int) ScreenSizeConfig.getInstance().getCadence(),
                    (int) ScreenSizeConfig.getInstance().getMaxHeartRate(),
                    UnitConverter.poundsToKilograms(
                            toDecimal(firstValue, secondValue)
                    ));

            this.firstPart = (int) value;
            // Splits the value the same way as getTenths. Example: 72.35 gives firstPart 72 and
            // secondPart 3.
            this.secondPart = (int) (value * 10 - ((int) value) * 10);
        } else {
            double value = toDecimal(firstValue, secondValue);

            // The pound branch converts with no clamp. The pound bounds are applied only through
            // the picker ranges in applyMode.
            double convertedValue = UnitConverter.kilogramsToPounds(value);

            this.firstPart = (int) convertedValue;
            this.secondPart = getTenths(convertedValue);
        }
    }

    @Override
    protected String[] getDisplayedValues() {
        return new String[]{getString(ResourceIds.weight_unit_metric), getString(ResourceIds.weight_unit_imperial)};
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        pendingUpdate = savedInstanceState.getBoolean("bundle_key_change_metric", false);

        if (isModeOne()) {
            // imperial
            this.modePicker.setValue(1);

            // If no parts were passed in, the target weight is converted to pounds and split into
            // whole pounds and truncated tenths.
            double convertedValue = UnitConverter.kilogramsToPounds(ScreenSizeConfig.getInstance().getTargetWeight());

            firstPart = savedInstanceState.getInt("bundle_key_current_first_part", (int) convertedValue);
            secondPart = savedInstanceState.getInt("bundle_key_current_second_part", (int) (convertedValue * 10 - ((int) convertedValue) * 10));

        } else {
            this.modePicker.setValue(0);
            firstPart = savedInstanceState.getInt("bundle_key_current_first_part", (int) ScreenSizeConfig.getInstance().getTargetWeight());
            // The same split applied directly to the target weight in kilograms.
            secondPart = savedInstanceState.getInt("bundle_key_current_second_part", (int) (ScreenSizeConfig.getInstance().getTargetWeight() * 10 - ((int) ScreenSizeConfig.getInstance().getTargetWeight()) * 10));
        }
    }

    @Override
    protected boolean isModeOne() {
        return pendingUpdate ? TrackerApplication.getInstance2().getSettings().isUnitRegistrationImperial() : TrackerApplication.getInstance2().getSettings().isImperial();
    }

    @Override
    protected void applyMode(int newMode, boolean updateValue) {
        // Converts before the ranges are set, because setPickerValue reads firstPart and
        // secondPart.
        if (updateValue) {
            applyValues(newMode, firstPicker.getValue(), secondPicker.getValue());
        }

        mode = newMode;

        TrackingSettings settings = ScreenSizeConfig.getInstance();

        if (newMode == 0) {
            // METRIC
            TrackerApplication.getInstance2().getSettings().setUnitRegistration(AppPreferences.UnitSystem.METRIC);
            // Whole kilograms run between the truncated bounds, and tenths run from 0 to 9.
            setPickerValue(firstPicker, (int) settings.getCadence(),
                    (int) settings.getMaxHeartRate(), firstPart);
            firstPicker.setOnValueChangedListener(firstPickerListener);
            setPickerValue(secondPicker, 0, 9, secondPart);
            onFirstPickerChanged(firstPart);
        } else if (newMode == 1) {
            TrackerApplication.getInstance2().getSettings().setUnitRegistration(AppPreferences.UnitSystem.IMPERIAL);
            // Whole pounds come from each bound converted and then truncated.
            setPickerValue(firstPicker, (int) UnitConverter.kilogramsToPounds(settings.getCadence()), (int) UnitConverter.kilogramsToPounds(settings.getMaxHeartRate()), firstPart);
            firstPicker.setOnValueChangedListener(secondPickerListener);
            setPickerValue(secondPicker, 0, 9, secondPart);
            onSecondPickerChanged(firstPart);

        }
    }

    @Override
    protected void onSecondPickerChanged(int newValue) {
        TrackingSettings settings = ScreenSizeConfig.getInstance();

        if (newValue == (int) UnitConverter.kilogramsToPounds(settings.getCadence())) {
            // At the lowest pound, the smallest allowed tenth is one above the truncated tenth, so
            // that any fraction beyond that tenth is not dropped. Example: a converted minimum of
            // 88.18 gives tenth 1, so the range starts at 2 (88.2).
            clampPickerValue(secondPicker, getTenths(UnitConverter.kilogramsToPounds(settings.getCadence())) + 1, 9);
        } else if (newValue == (int) UnitConverter.kilogramsToPounds(settings.getMaxHeartRate())) {
            // At the highest pound, the truncated tenth is the limit. Example: a converted maximum
            // of 330.69 allows up to 6.
            clampPickerValue(secondPicker, 0, getTenths(UnitConverter.kilogramsToPounds(settings.getMaxHeartRate())));
        } else {
            clampPickerValue(secondPicker, 0, 9);
        }
    }

    @Override
    protected void onFirstPickerChanged(int newValue) {
        TrackingSettings settings = ScreenSizeConfig.getInstance();

        if (newValue == (int) settings.getCadence()) {
            // Unlike the pound case, the metric lower tenth uses the truncated value of the
            // kilogram bound itself, with no +1.
            clampPickerValue(secondPicker, getTenths(settings.getCadence()), 9);
        } else if (newValue == (int) settings.getMaxHeartRate()) {
            clampPickerValue(secondPicker, 0, getTenths(settings.getMaxHeartRate()));
        } else {
            clampPickerValue(secondPicker, 0, 9);
        }
    }

    /** Same as newInstance with the starting parts. */
    public static WeightPickerDialog newInstanceWithValues(int requestCode, int firstPart, int secondPart, boolean changeMetric) {
        return newInstance(requestCode, firstPart, secondPart, changeMetric);
    }

    /** Same as newInstance without starting parts: the picker starts from its defaults. */
    public static WeightPickerDialog newEmptyInstance(int requestCode, boolean changeMetric) {
        return newInstance(requestCode, changeMetric);
    }
}
