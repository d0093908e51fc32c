/*
 * Base for one editable field of an add-value form: it holds the field's type, label, display
 * format, allowed range, date and owning AddValueType, and reports edits to one registered
 * listener. setDate and the subclasses' value setters call notifyChanged, while format and choice
 * are set without notifying. Subclasses supply isEmpty, which isDeleted reuses.
 */
package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.utils.NumberUtils;

import java.util.Date;

public abstract class FieldItem {

    private String label;
    private int type;
    private String format;
    private NumberUtils.DoubleRange choice;
    private Date date;
    private AddValueType container;
    /**
     * Only one listener is kept; calling setChangeListener again replaces the previous one.
     */
    private OnChangeListener changeListener;

    public interface OnChangeListener {
        void onChanged(FieldItem item);
    }

    FieldItem(int type, AddValueType container) {
        this(type, null, container);
    }

    /**
     * label may be null, which is what the two-argument constructor passes.
     */
    FieldItem(int type, String label, AddValueType container) {
        this.type = type;
        this.label = label;
        this.container = container;
    }

    public Date getDate() {
        return date;
    }

    public String getFormat() {
        return format;
    }

    public NumberUtils.DoubleRange getChoice() {
        return choice;
    }

    public int getType() {
        return type;
    }

    public AddValueType getContainer() {
        return container;
    }

    public String getLabel() {
        return label;
    }

    public boolean isDateUnset() {
        return getDate() == null;
    }

    public boolean isFutureDate() {
        // A date equal to the current millisecond already counts as future, and a null date never
        // does.
        return getDate() != null && getDate().getTime() >= new Date().getTime();
    }

    public void setDate(Date date) {
        this.date = date;
        notifyChanged();
    }

    void setFormat(String format) {
        this.format = format;
    }

    public void setChangeListener(OnChangeListener listener) {
        changeListener = listener;
    }

    public void setChoice(NumberUtils.DoubleRange choice) {
        this.choice = choice;
    }

    void notifyChanged() {
        // Does nothing until a listener is set, so edits made before setChangeListener are not
        // reported to anyone.
        if (changeListener != null) {
            changeListener.onChanged(this);
        }
    }

    /** The allowed range of the value; the same object as getChoice, may be null. */
    public NumberUtils.DoubleRange getRange() {
        return getChoice();
    }

    /** True while no value part has been typed; the date is not considered. */
    public abstract boolean isEmpty();

    /** A field whose values were all cleared counts as removed from the entry. */
    public boolean isDeleted() {
        return isEmpty();
    }
}
