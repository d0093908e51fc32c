package com.ralnoto.tracker.legacy.holders;

import android.text.TextUtils;

import com.ralnoto.tracker.legacy.utils.UnitConverter;

public class WholeNumberItem extends FieldItem {

    private String first;
    private String second;

    public WholeNumberItem(int type, AddValueType container) {
        super(type, UnitConverter.getTemperatureLabel(), container);
        // Values render with no decimals, e.g. 36.6 shows as "37".
        setFormat("%.0f");
    }

    private boolean isSecondEmpty() {
        return TextUtils.isEmpty(second);
    }

    private boolean isFirstEmpty() {
        return TextUtils.isEmpty(first);
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }

    /**
     * Incomplete until the date and both text parts are set; an empty string counts as unset.
     */
    public boolean isIncomplete() {
        return isDateUnset() || isFirstEmpty() || isSecondEmpty();
    }

    /**
     * Every setter notifies the listener, so each call is reported as one change.
     */
    public void setSecond(String second) {
        this.second = second;
        notifyChanged();
    }

    public void setFirst(String first) {
        this.first = first;
        notifyChanged();
    }

    /** Empty only when both parts are empty. */
    @Override
    public boolean isEmpty() {
        return isFirstEmpty() && isSecondEmpty();
    }

    /**
     * True when either part is missing, so the pair cannot be read as one value; the date is not
     * considered.
     */
    public boolean isValueEmpty() {
        return isFirstEmpty() || isSecondEmpty();
    }
}
