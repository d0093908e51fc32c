/*
 * Formats x-axis values as dates counted in days from a start timestamp, showing a fixed today
 * label when the resulting date matches the date captured at construction.
 */
package chart2;

import android.content.res.Resources;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.ralnoto.tracker.legacy.utils.DateUtils2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.core.ResourceIds;

public class DateAxisFormatter extends ValueFormatter {
    private final Calendar today;
    private final SimpleDateFormat dateFormat;
    private final String todayLabel;
    private long millis;

    public DateAxisFormatter(long startTimestamp, Resources resources) {
        millis = startTimestamp;
        today = Calendar.getInstance();
        todayLabel = resources.getString(ResourceIds.gc);
        dateFormat = DateUtils2.createDateFormat(resources.getString(ResourceIds.n3));
    }

    /**
     * The value is cast to int, so 2.9 adds two days; a new Calendar is built on each call, while
     * today stays fixed after construction.
     */
    @Override
    public String getFormattedValue(float value) {
        Calendar date = Calendar.getInstance();
        date.setTime(new Date(millis));
        date.add(Calendar.DAY_OF_MONTH, (int) value);
        if (DateUtils2.isSameDateOfMonth(date, today)) {
            return todayLabel;
        }
        return dateFormat.format(date.getTime());
    }
}
