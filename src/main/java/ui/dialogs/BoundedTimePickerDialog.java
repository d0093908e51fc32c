/*
 * Time picker dialog that refuses times past an upper limit by snapping the picker back to the
 * last accepted time, and shows that time in its title. The constructor hooks this dialog into the
 * framework TimePicker's change events through reflection. Each change that reaches onTimeChanged
 * is bounds-checked, stored if accepted, and redrawn in both picker and title.
 */
package ui.dialogs;

import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.lang.reflect.Field;

import app.core.ResourceIds;

public class BoundedTimePickerDialog extends TimePickerDialog {
    /**
     * The defaults lie outside 0..23 and 0..59, so while they hold, neither bound check rejects a
     * time.
     */
    private int minHour = -1;
    private int minMinute = -1;
    private int maxHour = 25;
    private int maxMinute = 61;
    /**
     * The last accepted time, starting at the constructor values.
     */
    private int hour;
    private int minute;

    public BoundedTimePickerDialog(final Context context,
                                   final int theme,
                                   final OnTimeSetListener callBack,
                                   final int hourOfDay,
                                   final int minute,
                                   final boolean is24HourView) {
        super(context, theme, callBack, hourOfDay, minute, is24HourView);
        this.hour = hourOfDay;
        this.minute = minute;
        // Reads the private mTimePicker field of the direct superclass; if that field is missing
        // or unreadable, the error is only logged and construction still completes.
        try {
            final Class<?> superclass = this.getClass().getSuperclass();
            final Field mTimePickerField = superclass.getDeclaredField("mTimePicker");
            mTimePickerField.setAccessible(true);
            final TimePicker mTimePicker = (TimePicker) mTimePickerField.get(this);
            mTimePicker.setOnTimeChangedListener(this);
        } catch (final NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
            Logger2.logException(e);
        }
    }

    private void updateTitle(final int hour, final int minute) {
        final int hour2Show;
        final String amOrPMString;
        final boolean is24HourFormat = DateFormat.is24HourFormat(getContext());
        if (is24HourFormat) {
            hour2Show = hour;
            amOrPMString = "";
        } else {
            // Noon and midnight are shown as 12 on a 12-hour clock
            hour2Show = hour % 12 == 0 ? 12 : hour % 12;
            // hour / 12 is 0 only for hours 0 through 11, so hour 11 shows 11 AM and hour 13 shows
            // 1 PM.
            amOrPMString = (hour / 12 == 0) ? " AM" : " PM";
        }

        StringBuilder title = new StringBuilder();
        title.append(CommonUtils.getFormattedString(getContext(), ResourceIds.HOUR_MINUTE_PATTERN, hour2Show, minute, amOrPMString));

        setTitle(title.toString());
    }

    /** Sets (inclusive) max time **/
    public void setMaxTime(final int hour, final int minute) {
        // Hour and minute are compared as a pair: with 17:30, any hour above 17, or 17 with
        // minutes above 30, is rejected.
        maxHour = hour;
        maxMinute = minute;
    }

    @Override
    public void onTimeChanged(final TimePicker view, final int newHour, final int newMin) {
        boolean validTime = true;

        //Validate the hour and minute to ensure they are within the defined range: minHour:minMinute -> maxHour:maxMinute
        //If outside this range, keep the previously accepted time.
        if((newHour < minHour) || (newHour == minHour && newMin < minMinute))
            validTime = false;
        // With a maximum of 17:30, a move from 17:20 to 17:45 fails here, so the picker and title
        // are reset to 17:20.
        if((newHour > maxHour) || (newHour == maxHour && newMin > maxMinute))
            validTime = false;

        //If new time within acceptable range, then it becomes the current time.
        if(validTime) {
            hour = newHour;
            minute = newMin;
        }

        //Update the hour and minute.
        updateTime(hour, minute);
        updateTitle(hour, minute);
    }
}
