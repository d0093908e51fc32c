/*
 * A single-text form field whose label, format and allowed range are fixed at construction; it is
 * empty when its text is null or zero-length, and incomplete when either the text or the date is
 * missing.
 */
package com.ralnoto.tracker.legacy.holders;

import android.text.TextUtils;

import com.ralnoto.tracker.legacy.utils.NumberUtils;

public class TextEntryItem extends FieldItem {
    private String text;

    public TextEntryItem(int type, String label, String format, NumberUtils.DoubleRange choice, AddValueType container) {
        super(type, label, container);
        // format and choice are set through setters that do not notify, so nothing is reported
        // while the field is being built.
        setFormat(format);
        setChoice(choice);
    }

    public boolean isTextEmpty() {
        return TextUtils.isEmpty(text);
    }

    public String getText() {
        return text;
    }

    public boolean isIncomplete() {
        return isTextEmpty() || isDateUnset();
    }

    public void setText(String text) {
        this.text = text;
        notifyChanged();
    }

    @Override
    public boolean isEmpty() {
        return isTextEmpty();
    }
}
