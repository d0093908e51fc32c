/*
 * A form field with three independent text parts; each setter stores its part and then tells the
 * change listener inherited from FieldItem, and isEmpty combines the three emptiness checks.
 */
package com.ralnoto.tracker.legacy.holders;

import android.text.TextUtils;

public class MultiTextItem extends FieldItem {

    private String first;
    private String second;
    private String third;

    public MultiTextItem(int type, AddValueType container) {
        super(type, container);
    }

    @Override
    public boolean isDateUnset() {
        return getDate() == null;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public String getThird() {
        return third;
    }

    public boolean isFirstEmpty() {
        // TextUtils.isEmpty treats both null and a zero-length string as empty, so a part never
        // set reads as empty, while a string of spaces does not.
        return TextUtils.isEmpty(first);
    }

    public boolean isSecondEmpty() {
        return TextUtils.isEmpty(second);
    }

    public boolean isThirdEmpty() {
        return TextUtils.isEmpty(third);
    }

    public void setFirst(String first) {
        // The listener is notified on every call, even when the same value is set again.
        this.first = first;
        notifyChanged();
    }

    public void setSecond(String second) {
        this.second = second;
        notifyChanged();
    }

    public void setThird(String third) {
        this.third = third;
        notifyChanged();
    }

    /** Empty only when all three parts are empty. */
    @Override
    public boolean isEmpty() {
        return isFirstEmpty() && isSecondEmpty() && isThirdEmpty();
    }
}
