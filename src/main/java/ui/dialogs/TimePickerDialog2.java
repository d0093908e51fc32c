package ui.dialogs;

import android.content.Context;

/**
 * Time picker dialog, within the bounds of BoundedTimePickerDialog, whose time can be set after it
 * is built.
 */
public class TimePickerDialog2 extends BoundedTimePickerDialog {

    public TimePickerDialog2(final Context context,
                             final int theme,
                             final OnTimeSetListener callBack,
                             final int hourOfDay,
                             final int minute,
                             final boolean is24HourView) {
        super(context, theme, callBack, hourOfDay, minute, is24HourView);
    }

    /**
     * Shows this hour and minute in the picker.
     */
    public void setTime(final int hourOfDay, final int minute) {
        updateTime(hourOfDay, minute);
    }
}
