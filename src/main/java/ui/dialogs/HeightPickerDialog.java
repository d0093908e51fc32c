/*
 * Lets the user pick a height as metres plus centimetres (mode 0) or as feet plus inches (mode 1),
 * using two NumberPickers and a mode picker. restoreState sets the starting mode and the two
 * parts. applyMode converts the current parts to the new unit through applyValues, then sets the
 * picker ranges from the getBaseSpeed() and getMaxCalories() bounds. The onFirstPickerChanged and
 * onSecondPickerChanged hooks narrow the second picker's range whenever the first picker sits at
 * one of those bounds. Each time a mode is applied, it is also saved to the app settings as the
 * unit registration.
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
 * Simple height picker.
 */
public class HeightPickerDialog extends TwoPartPickerDialog {

    public static HeightPickerDialog newInstance(int requestCode, int firstPart, int secondPart, boolean changeMetric) {

        HeightPickerDialog fragment = (HeightPickerDialog) createWithTitleRes(HeightPickerDialog.class,
                ResourceIds.height_title, MiscResourceIds.dialog_two_part_picker
        );

        // The starting parts must be in the unit that restoreState will pick for the current
        // settings: metres and centimetres, or feet and inches.
        fragment.getArguments().putInt("bundle_key_current_first_part", firstPart);
        fragment.getArguments().putInt("bundle_key_current_second_part", secondPart);

        fragment.getArguments().putInt("bundle_key_request_code", requestCode);
        fragment.getArguments().putBoolean("bundle_key_change_metric", changeMetric);

        return fragment;
    }

    /**
     * Leaves out the starting parts. restoreState then falls back to defaults derived from
     * getMaxAge().
     */
    public static HeightPickerDialog newInstance(int requestCode, boolean changeMetric) {
        HeightPickerDialog fragment = (HeightPickerDialog) createWithTitleRes(HeightPickerDialog.class,
                ResourceIds.height_title, MiscResourceIds.dialog_two_part_picker
        );

        fragment.getArguments().putInt("bundle_key_request_code", requestCode);
        fragment.getArguments().putBoolean("bundle_key_change_metric", changeMetric);

        return fragment;
    }

    // centimeters left over after the whole meters
    private int getInchesRemainder(int cms) {
        // Example: for 178, if cmToWholeMeters returns 1, the result is 178 - 100 = 78.
        return (cms - UnitConverter.cmToWholeMeters(cms) * 100);
    }

    @Override
    public CustomAlertDialog onCreateDialog(Bundle savedInstanceState) {
        CustomAlertDialog alertDialog = super.onCreateDialog(savedInstanceState);
        // Sets the dialog text colour from the theme attribute on top of the base dialog.
        alertDialog.setTextColor(BrandingHelper.getColorForAttr(getContext(), AttrIds.dialog_text_color));

        return alertDialog;
    }

    @Override
    protected void invokePositiveListener() {
        // Clears focus from both pickers before the result is built, so that a number typed into a
        // picker's text field is committed to its value first.
        firstPicker.clearFocus();
        secondPicker.clearFocus();
        super.invokePositiveListener();
    }

    @Override
    protected void applyValues(int mode, int firstValue, int secondValue) {
        // The firstValue and secondValue arguments are in the opposite unit to mode, because
        // applyMode passes in the old picker values together with the new mode.
        if (mode == 0) {
            // Example: if the conversion gives 177.8 cm, it rounds to 178, so firstPart becomes 1
            // and secondPart becomes 78.
            int numberValue = (int) Math.round(UnitConverter.feetAndInchesToCm(firstValue, secondValue));

            // Raises any result below the getBaseSpeed() floor up to the ceiling of that floor, so
            // the metric parts never start out of range.
            if (numberValue < ScreenSizeConfig.getInstance().getBaseSpeed()) {
                numberValue = (int) Math.ceil(ScreenSizeConfig.getInstance().getBaseSpeed());
            }

            this.firstPart = numberValue / 100;
            this.secondPart = Math.round(getInchesRemainder(numberValue));

        } else {
            // Example: 1 m and 78 cm give 178.0 cm.
            double numberValue = firstValue * 100 + secondValue;

            // Takes the larger of the two feet conversions so the feet value never falls below the
            // imperial lower bound.
            firstPart = Math.max(UnitConverter.cmToFeetLowerBound(numberValue), UnitConverter.cmToFeet(numberValue));

            // If the whole feet alone (at 30.48 cm each) already exceed the height, the inches are
            // set to 0 and the method stops there.
            if (firstPart * (double) 30.48f > numberValue) {
                secondPart = 0;
                return;
            }

            secondPart = UnitConverter.cmToRemainingInches(numberValue);

            // If rounding down the inches would push the height below the getBaseSpeed() floor,
            // the exact remaining inches are rounded up instead.
            if (Math.round(UnitConverter.feetAndInchesToCm(firstPart, secondPart)) < ScreenSizeConfig.getInstance().getBaseSpeed()) {
                secondPart = (int) Math.ceil(UnitConverter.cmToRemainingInchesExact(numberValue));
            }
        }
    }

    @Override
    protected String[] getDisplayedValues() {
        return new String[]{getString(ResourceIds.height_unit_metric), getString(ResourceIds.height_unit_imperial)};
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // The change_metric flag selects which setting isModeOne reads, and isModeOne is called on
        // the next line, so this assignment has to come first.
        pendingUpdate = savedInstanceState.getBoolean("bundle_key_change_metric", false);
        TrackingSettings settings = ScreenSizeConfig.getInstance();

        if (isModeOne()) {
            // imperial
            modePicker.setValue(1);
            // The defaults convert getMaxAge() into feet and inches. They are used only when
            // newInstance was not given any starting parts.
            firstPart = savedInstanceState.getInt("bundle_key_current_first_part", UnitConverter.cmToFeet(settings.getMaxAge()));
            secondPart = savedInstanceState.getInt("bundle_key_current_second_part", UnitConverter.cmToRemainingInches(settings.getMaxAge()));

        } else {
            modePicker.setValue(0);
            // Metric defaults: whole metres and the centimetres left over from getMaxAge().
            firstPart = savedInstanceState.getInt("bundle_key_current_first_part", UnitConverter.cmToWholeMeters(settings.getMaxAge()));
            secondPart = savedInstanceState.getInt("bundle_key_current_second_part", Math.round(getInchesRemainder(settings.getMaxAge())));
        }
    }

    @Override
    protected boolean isModeOne() {
        // When pendingUpdate is set, the mode comes from the unit-registration setting, which
        // applyMode writes. Otherwise it comes from the general imperial setting.
        return pendingUpdate ? TrackerApplication.getInstance2().getSettings().isUnitRegistrationImperial() : TrackerApplication.getInstance2().getSettings().isImperial();
    }

    @Override
    protected void applyMode(int newMode, boolean updateValue) {
        // The conversion has to run before the range setup below, because setPickerValue reads
        // firstPart and secondPart.
        if (updateValue) {
            applyValues(newMode, firstPicker.getValue(), secondPicker.getValue());
        }

        mode = newMode;

        TrackingSettings settings = ScreenSizeConfig.getInstance();

        if (newMode == 0) {
            // METRIC
            TrackerApplication.getInstance2().getSettings().setUnitRegistration(AppPreferences.UnitSystem.METRIC);

            // The first picker covers whole metres from the getBaseSpeed() bound up to the
            // getMaxCalories() bound. The second picker covers 0–99 centimetres.
            setPickerValue(firstPicker, UnitConverter.cmToWholeMeters(settings.getBaseSpeed()),
                    UnitConverter.cmToWholeMeters(settings.getMaxCalories()), firstPart);

            firstPicker.setOnValueChangedListener(firstPickerListener);
            setPickerValue(secondPicker, 0, 99, secondPart);
            // Narrows the centimetre range straight away for the starting metre value, without
            // waiting for the user to move the picker.
            onFirstPickerChanged(firstPart);
        } else if (newMode == 1) {
            TrackerApplication.getInstance2().getSettings().setUnitRegistration(AppPreferences.UnitSystem.IMPERIAL);
            // In imperial mode the first picker holds feet, from the lower and upper feet bounds,
            // and the second picker holds 0–11 inches.
            setPickerValue(firstPicker, UnitConverter.cmToFeetLowerBound(settings.getBaseSpeed()),
                    UnitConverter.cmToFeetUpperBound(settings.getMaxCalories()), firstPart);

            // The imperial first picker is given secondPickerListener, while the metric one is
            // given firstPickerListener.
            firstPicker.setOnValueChangedListener(secondPickerListener);
            setPickerValue(secondPicker, 0, 11, secondPart);
            onSecondPickerChanged(firstPart);

        }
    }

    @Override
    protected void onSecondPickerChanged(int newValue) {
        TrackingSettings settings = ScreenSizeConfig.getInstance();

        // newValue is in feet. At the lowest foot, the inches start at the remainder of the lower
        // bound. At the highest foot, they stop at the remainder of the upper bound.
        if (newValue == UnitConverter.cmToFeet(settings.getBaseSpeed())) {
            clampPickerValue(secondPicker,
                    UnitConverter.cmToRemainingInches(settings.getBaseSpeed()), 11);

        } else if (newValue == UnitConverter.cmToFeet(settings.getMaxCalories())) {
            clampPickerValue(secondPicker,
                    0, UnitConverter.cmToRemainingInches(settings.getMaxCalories()));

        } else {
            clampPickerValue(secondPicker, 0, 11);
        }
    }

    @Override
    protected void onFirstPickerChanged(int newValue) {
        TrackingSettings settings = ScreenSizeConfig.getInstance();

        // newValue is in metres. Example: a getBaseSpeed() of 120.4 is rounded up to 121, so at 1
        // m the centimetres start at 21.
        if (newValue == UnitConverter.cmToWholeMeters(settings.getBaseSpeed())) {
            clampPickerValue(secondPicker, Math.round(getInchesRemainder((int) Math.ceil(settings.getBaseSpeed()))), 99);

        } else if (newValue == UnitConverter.cmToWholeMeters(settings.getMaxCalories())) {
            // At the top metre, the floor of getMaxCalories() sets the highest centimetre value.
            clampPickerValue(secondPicker, 0, Math.round(getInchesRemainder((int) Math.floor(settings.getMaxCalories()))));

        } else {
            clampPickerValue(secondPicker, 0, 99);
        }
    }

    /** Same as newInstance with the starting parts. */
    public static HeightPickerDialog newInstanceWithValues(int requestCode, int firstPart, int secondPart, boolean changeMetric) {
        return newInstance(requestCode, firstPart, secondPart, changeMetric);
    }

    /** Same as newInstance with the starting parts. */
    public static HeightPickerDialog newInstanceWithUnits(int requestCode, int firstPart, int secondPart, boolean changeMetric) {
        return newInstance(requestCode, firstPart, secondPart, changeMetric);
    }

    /** Same as newInstance without starting parts: the picker starts from its defaults. */
    public static HeightPickerDialog newEmptyInstance(int requestCode, boolean changeMetric) {
        return newInstance(requestCode, changeMetric);
    }
}
