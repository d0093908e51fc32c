/*
 * Names report periods and turns one into "from"/"before" query parameters or into a
 * CustomTimePeriod ending now. The fixed periods count whole days back from the current time.
 * CUSTOM carries start and end milliseconds set through its setters, and because it is a single
 * enum constant, that range is shared by every user of CUSTOM.
 */
package app.core;

import com.ralnoto.tracker.legacy.model.CustomTimePeriod;
import com.ralnoto.tracker.legacy.utils.DateUtils2;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public enum TimePeriod {
    TODAY(0),
    WEEK(7),
    MONTH(30),
    YEAR(365),
    /**
     * CUSTOM's days stays 0, so toTimePeriod on it yields a span of almost zero length ending now,
     * ignoring customStart and customEnd.
     */
    CUSTOM(0L, 0L);

    private int days;
    private long customStart;
    private long customEnd;

    TimePeriod(long start, long end) {
        this.customStart = start;
        this.customEnd = end;
    }

    /**
     * Fixed periods leave customStart and customEnd at 0; their getters are meaningful only for
     * CUSTOM.
     */
    TimePeriod(int days) {
        this.days = days;
    }

    public long getCustomEnd() {
        return customEnd;
    }

    public long getCustomStart() {
        return customStart;
    }

    public int getDays() {
        return this.days;
    }

    /**
     * The setters mutate the one shared CUSTOM constant without synchronization, so two callers
     * setting ranges overwrite each other's values.
     */
    public void setCustomEnd(long customEnd) {
        this.customEnd = customEnd;
    }

    public void setCustomStart(long customStart) {
        this.customStart = customStart;
    }

    public CustomTimePeriod toTimePeriod() {
        Calendar start = Calendar.getInstance();
        // Goes back days calendar days from now, with Calendar handling month and year rollover;
        // WEEK gives a start exactly seven days before the end.
        start.add(Calendar.DAY_OF_MONTH, -this.days);
        Calendar end = Calendar.getInstance();
        return new CustomTimePeriod(start.getTimeInMillis(), end.getTimeInMillis());
    }

    public Map toParams() {
       // fillParams writes into and returns the same map it is given; toParams hands it a fresh
       // HashMap, so callers get a new map each time.
       return fillParams(new HashMap<String, String>());
    }

    public Map fillParams(final Map params) {
        switch (this) {
            case TODAY:
            case WEEK:
            case MONTH:
                params.put("from", DateUtils2.formatYmdDaysAgo(getDays()));
                params.put("before", DateUtils2.formatYmdDaysAgo(-1));
                break;
            // YEAR adds no keys, so the map comes back exactly as it was passed in.
            case YEAR:
                break;
            case CUSTOM: {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(getCustomEnd()));
                // Moves one day past customEnd, so an end on the 10th gives a "before" date of the
                // 11th, rolling into the next month or year where needed.
                calendar.add(Calendar.DAY_OF_MONTH, 1);

                params.put("from", DateUtils2.formatYmd(new Date(getCustomStart())));
                params.put("before", DateUtils2.formatYmd(new Date(calendar.getTimeInMillis())));
                break;
            }
        }
        return params;
    }
}
