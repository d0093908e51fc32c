/*
 * Puts an ISO start time under modifiedFrom and tomorrow's ISO value under before into the
 * caller's map and returns that map; zero leaves it unchanged.
 */
package com.ralnoto.tracker.legacy.utils;

import java.util.Calendar;
import java.util.Map;

public abstract class DateFilters {
    public static Map addDateFilter(Long fromTime, Map queryParams) {
        if (fromTime != 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(fromTime);
            queryParams.put("modifiedFrom", DateUtils2.toIsoString(calendar));
            queryParams.put("before", DateUtils2.formatTomorrowIso());
        }
        return queryParams;
    }
}
