package com.ralnoto.tracker.legacy.common;

/**
 * The calendar dates are shown in.
 */
public final class CalendarSettings {

    private CalendarSettings() {
    }

    /**
     * Thai users count years in the Buddhist era (543 years ahead).
     */
    public static boolean usesBuddhistCalendar() {
        return LocaleUtils.isThaiLocale();
    }
}
