/*
 * Refuses any edit to a text field that would leave text outside an inclusive numeric range.
 */
package com.ralnoto.tracker.legacy.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

public class RangeInputFilter implements InputFilter {

    private float minValue;
    private float maxValue;

    public RangeInputFilter(float minValue, float maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    private boolean isBetween(float a, float b, double c) {
        // The order of the bounds does not matter: (10, 1) accepts the same values as (1, 10).
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // The text as it will be after the edit: the replaced part of dest is swapped for the new input
            String newVal = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length()).toString();
            // Returning null keeps the edit, while "" discards the new input. With range 10 to 99,
            // typing "5" into an empty field is refused, and so is a lone "-" or ".", which fails
            // to parse.
            if (!TextUtils.isEmpty(newVal)) {
                double input = Double.parseDouble(newVal);
                if (isBetween(minValue, maxValue, input))
                    return null;
            }
        } catch (NumberFormatException nfe) { Logger2.logException(nfe); }
        return "";
    }
}
