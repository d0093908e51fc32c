/*
 * Fills a NumberPicker with string labels, either from an explicit value range or by selecting a
 * label within a list of strings.
 */
package com.ralnoto.tracker.legacy.utils;

import android.widget.NumberPicker;

import java.util.Arrays;

public abstract class NumberPickerUtils {
    /**
     * rangeToStrings(3, 5) gives ["3","4","5"]. When min is greater than max + 1 the count is
     * negative and the array allocation throws.
     */
    public static String[] rangeToStrings(int min, int max) {
        int count = max - min + 1;
        String[] retVal = new String[count];
        for (int i = 0; i < count; i++) {
            retVal[i] = String.valueOf(i + min);
        }
        return retVal;
    }

    public static void setPickerValues(NumberPicker picker, String[] display, int min, int max, int pos) {
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Clearing the displayed values first stops the old label array from being checked against
        // the new min and max.
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDisplayedValues(display);
        picker.setValue(pos);
    }

    /**
     * The range becomes 0..display.length-1. A value not present in display makes indexOf pass -1
     * to setValue.
     */
    public static void setPickerValueByString(NumberPicker picker, String[] display, String value) {
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(display.length - 1);
        picker.setDisplayedValues(display);
        picker.setValue(Arrays.asList(display).indexOf(value));
    }
}
