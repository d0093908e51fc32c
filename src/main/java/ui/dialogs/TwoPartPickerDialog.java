/*
 * Provides the shared base for dialogs that pick a value as two integer parts plus a two-entry
 * mode selector. setupContent wires up the three pickers, lets the subclass restore its state,
 * records the starting mode and applies it. Subclasses supply the mode labels, conversion and
 * per-picker reactions through the abstract hooks. Whenever the parts are read, for the result
 * intent or through the getters, updateSelection first syncs them from the pickers, going through
 * applyValues if the shown mode no longer matches the recorded one.
 */
package ui.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.utils.NumberPickerUtils;

public abstract class TwoPartPickerDialog extends BaseOptionDialog {

    /**
     * Mode recorded at setup, 0 or 1 like the mode picker range; updateSelection compares it with
     * isModeOne to decide how the parts are stored.
     */
    protected int mode;
    protected int firstPart;
    protected int secondPart;

    protected NumberPicker modePicker;
    protected NumberPicker firstPicker;
    protected NumberPicker secondPicker;

    private int requestCode;
    protected boolean pendingUpdate = false;

    /**
     * Forwards only the new value to the subclass hook; the picker and old value are dropped.
     */
    NumberPicker.OnValueChangeListener firstPickerListener = (picker, oldVal, newVal) -> handleFirstChange(picker, oldVal, newVal);

    NumberPicker.OnValueChangeListener secondPickerListener = (picker, oldVal, newVal) -> handleSecondChange(picker, oldVal, newVal);

    protected abstract boolean isModeOne();

    protected abstract String[] getDisplayedValues();

    protected abstract void restoreState(Bundle savedState);

    protected abstract void applyMode(int newMode, boolean triggeredByUser);

    protected abstract void applyValues(int newMode, int firstPart, int secondPart);

    protected abstract void onFirstPickerChanged(int newVal);

    protected abstract void onSecondPickerChanged(int newVal);


    // Stores the picked parts, converting them first when the mode differs from the stored one
    private void updateSelection() {
        // When the shown mode and the recorded mode differ, the picker values belong to the other
        // mode, so they go to applyValues with the shown mode instead of being copied.
        if (isModeOne() && mode == 0)
            applyValues(1, firstPicker.getValue(), secondPicker.getValue());
        else if (!isModeOne() && mode == 1)
            applyValues(0, firstPicker.getValue(), secondPicker.getValue());
        else {
            firstPart = firstPicker.getValue();
            secondPart = secondPicker.getValue();
        }
    }

    private void handleFirstChange(NumberPicker picker, int oldVal, int newVal) {
        onFirstPickerChanged(newVal);
    }

    private void handleSecondChange(NumberPicker picker, int oldVal, int newVal) {
        onSecondPickerChanged(newVal);
    }


    private void handleModeChange(NumberPicker picker, int oldVal, int newVal) {
        applyMode(newVal, true);
    }

    public int getFirstPart() {
        updateSelection();
        return firstPart;
    }

    public int getSecondPart() {
        updateSelection();
        return secondPart;
    }

    @Override
    protected Intent buildResultIntent() {
        Intent intent = new Intent();
        updateSelection();
        intent.putExtra("bundle_key_current_first_part", firstPart);
        intent.putExtra("bundle_key_current_second_part", secondPart);
        return intent;
    }

    @Override
    protected void setupContent(View view, Bundle args) {
        modePicker = view.findViewById(ResourceIds2.twoPartModePicker);
        firstPicker = view.findViewById(ResourceIds2.twoPartFirstPicker);
        secondPicker = view.findViewById(ResourceIds2.twoPartSecondPicker);

        // Blocking descendant focus keeps each picker's inner text field from taking focus, so
        // values change only by scrolling.
        modePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        firstPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        secondPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        modePicker.setDisplayedValues(getDisplayedValues());
        modePicker.setMinValue(0);
        modePicker.setMaxValue(1);

        requestCode = args.getInt("bundle_key_request_code");

        // The subclass restores from the arguments before the mode is read, so mode reflects
        // whatever the restore set on the mode picker.
        restoreState(args);
        mode = modePicker.getValue();
        modePicker.setOnValueChangedListener((picker, oldVal, newVal) -> handleModeChange(picker, oldVal, newVal));

        // Passes false so the subclass can tell initial setup from a user switch, which
        // handleModeChange reports with true.
        applyMode(mode, false);
    }

    /**
     * Bounds value to the inclusive range: clampInt(0, 11, 14) returns 11 and clampInt(0, 11, -2)
     * returns 0.
     */
    protected int clampInt(int min, int max, int value) {
        if (value < min)
            return min;
        if (value > max)
            return max;
        return value;
    }

    protected double clampDouble(int min, int max, double value) {
        if (value < min)
            return min;
        if (value > max)
            return max;
        return value;
    }

    protected void clampPickerValue(NumberPicker picker, int min, int max) {
        setPickerValue(picker, min, max, clampInt(min, max, picker.getValue()));
    }

    protected void setPickerValue(NumberPicker picker, int min, int max, int value) {
        // Rebuilds the picker's labels for min through max, then selects the clamped value, so a
        // value outside the new range lands on the nearest end.
        NumberPickerUtils.setPickerValues(picker, NumberPickerUtils.rangeToStrings(min, max), min, max, clampInt(min, max, value));
    }

    /** The whole part shown (feet, meters, kilograms or pounds), like getFirstPart. */
    public int getWholeValue() {
        return getFirstPart();
    }

    /** The remainder part shown (inches, centimeters or tenths), like getSecondPart. */
    public int getFractionValue() {
        return getSecondPart();
    }
}
