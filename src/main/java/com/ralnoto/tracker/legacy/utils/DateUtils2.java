/*
 * Converts dates between text, java.util Date and Calendar values, epoch milliseconds and Joda
 * DateTime, and formats dates and durations for display. The text forms are "yyyy-MM-dd" and
 * "yyyy-MM-dd'T'HH:mm:ss'Z'". Each SimpleDateFormat is built fresh through createDateFormat with
 * the locale from getAppLocale, so no formatter is shared and the class keeps no state. When
 * LocaleUtils.isThaiLocale() is true, display paths add 543 years through addBuddhistYears or a
 * BuddhistChronology, and parseWithPattern removes them again through fromBuddhistDate. Whether a
 * formatter is set to UTC or left in the device zone decides which instant a string stands for.
 * Parsers handle failure in different ways: they return null, the getEpochDate value, the current
 * time or a caller's default, or they throw.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateFormat;

import app.core.BoolIds;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.TrackerApplication;

import com.ralnoto.tracker.legacy.common.LocaleUtils;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.chrono.BuddhistChronology;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Declared abstract so it cannot be instantiated directly; every member is static.
 */
public abstract class DateUtils2 {

    /**
     * Supplies the locale for every formatter built by createDateFormat and for the best-pattern
     * formatters, so both parsing and display follow it. For Burmese it returns Locale.US;
     * otherwise it returns the default from app.locale.LocaleUtils.
     */
    private static Locale getAppLocale() {
        if (LocaleUtils.isBurmese()) return Locale.US; // Use English for Burmese
        return app.locale.LocaleUtils.getDefaultLocale();
    }

    // User-friendly Formatting (for UI display)

    public static String formatDateRange(String dateString) {
        // The input is parsed as UTC ISO text, and the output is the locale's month/day followed
        // by the short local time, e.g. "05/14 - 3:30 PM". A string that does not parse leaves
        // date null, which is then passed on to the formatters.
        String formattedDate = "";
        if (dateString != null) {
            Date date = parseUtcDate(dateString);
            SimpleDateFormat format = new SimpleDateFormat(DateFormat.getBestDateTimePattern(getAppLocale(), "MM/dd"), getAppLocale());
            formattedDate = format.format(LocaleUtils.isThaiLocale() ? addBuddhistYears(date) : date) + " - " + formatTimeShort(date);
        }
        return formattedDate;
    }

    public static String formatStartOfDayDaysAgo(int daysAgo) {
        // The value is the instant of local midnight daysAgo days back. It is printed in UTC, so
        // in UTC+2 the text for today ends in "T22:00:00Z" of the previous date.
        long millis = startOfDayUtcMillisDaysAgo(daysAgo);
        Date date = new Date(millis);
        return toIsoUtcString(date);
    }

    public static String formatEndOfDayIso() {
        Date endOfDate = getEndOfToday();
        return toIsoUtcString(endOfDate);
    }

    public static String formatStartOfTodayIso() {
        Date startOfDate = getStartOfToday();
        return toIsoUtcString(startOfDate);
    }

    /**
     * Both this method and getStartOfToday use the device's current zone and clock.
     */
    public static Date getEndOfToday() {
        return setToEndOfDay(Calendar.getInstance());
    }

    public static Date getStartOfToday() {
        return setToStartOfDay(Calendar.getInstance());
    }

    /**
     * Mutates the given calendar in place and returns its time at 00:00:00.000 in the calendar's
     * own zone.
     */
    public static Date setToStartOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Sets each time field to its actual maximum, giving 23:59:59.999 of the same day in the
     * calendar's zone, and mutates the calendar passed in.
     */
    public static Date setToEndOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMaximum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, calendar.getActualMaximum(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, calendar.getActualMaximum(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, calendar.getActualMaximum(Calendar.MILLISECOND));
        return calendar.getTime();
    }

    public static long startOfDayUtcMillisDaysAgo(int daysAgo) {
        // Joda's minusDays works on the local calendar day, so the result keeps the current
        // wall-clock time across a DST change.
        Date date = new DateTime().minusDays(daysAgo).toDate();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Date startOfDayDate = setToStartOfDay(calendar);
        // Resetting the time and then switching the zone to UTC keeps the same instant, so the
        // millis returned are those of local midnight and not UTC midnight.
        calendar.setTime(new Date(startOfDayDate.getTime()));
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date utcDate = calendar.getTime();
        return utcDate.getTime();
    }

    /**
     * calendar.set only replaces the year, month and day, so the hour, minute, second and
     * millisecond of the current local time stay. The result is 1 January 1970 at the present
     * local clock time in the device zone.
     */
    public static Date getEpochDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(1970, Calendar.JANUARY, 1);
        return calendar.getTime();
    }

    /**
     * The text is read as UTC midnight, so "2024-05-14" becomes 2024-05-14T00:00:00Z. On a parse
     * failure the exception is logged and null is returned.
     */
    public static Date parseYmdDate(String dateString) {
        Date parsedDate = null;
        SimpleDateFormat simpleDateFormat = createDateFormat("yyyy-MM-dd");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            parsedDate = simpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            Logger2.logException(e);
        }
        return parsedDate;
    }

    /**
     * Parses the same way as parseYmdDate, but when parsing fails it returns the getEpochDate
     * value instead of null.
     */
    public static Date parseYmdDateOrEpoch(String dateString) {
        try {
            SimpleDateFormat simpleDateFormat = createDateFormat("yyyy-MM-dd");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return simpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            Logger2.logException(e);
            return getEpochDate();
        }
    }

    /**
     * Returns the current local time with seconds and milliseconds set to zero.
     */
    public static Date truncateToMinute() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * The day is added in the device zone, but the result is printed in UTC. In UTC+9, an input of
     * 2024-05-14 07:00 local becomes 2024-05-15 07:00 local, which is 2024-05-14T22:00Z, so the
     * output is "2024-05-14".
     */
    public static String formatNextDayYmd(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, 1);
        SimpleDateFormat utcFormat = createDateFormat("yyyy-MM-dd");
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utcFormat.format(calendar.getTime());
    }

    /**
     * Returns the localized "today" or "yesterday" label when the date falls on either day in the
     * device zone. Otherwise it returns the date in the locale's best pattern for the
     * dateTimeFormat skeleton. Days are compared by year and day-of-year.
     */
    public static String formatRelativeDate(Context context, String dateTimeFormat, Date date, boolean makeLowerCase) {
        Calendar today = Calendar.getInstance();
        Calendar dueDate = Calendar.getInstance();
        dueDate.setTime(date);

        int dueDateYear = dueDate.get(Calendar.YEAR);
        int dueDateDayOfYear = dueDate.get(Calendar.DAY_OF_YEAR);

        int todayYear = today.get(Calendar.YEAR);
        int todayDayOfYear = today.get(Calendar.DAY_OF_YEAR);

        if (dueDateYear == todayYear && dueDateDayOfYear == todayDayOfYear) {
            String todayString = context.getString(ResourceIds.todayLabel);
            return makeLowerCase ? todayString.toLowerCase() : todayString;
        }

        // Yesterday is computed by calendar arithmetic rather than by day-of-year minus one, so a
        // due date of 31 December still matches when today is 1 January.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);

        int yesterdayYear = yesterday.get(Calendar.YEAR);
        int yesterdayDayOfYear = yesterday.get(Calendar.DAY_OF_YEAR);

        if (dueDateYear == yesterdayYear && dueDateDayOfYear == yesterdayDayOfYear) {
            String yesterdayString = context.getString(ResourceIds.yesterdayLabel);
            return makeLowerCase ? yesterdayString.toLowerCase() : yesterdayString;
        }

        SimpleDateFormat format = new SimpleDateFormat(
                DateFormat.getBestDateTimePattern(getAppLocale(), dateTimeFormat),
                getAppLocale()
        );

        // The 543-year shift is applied only on this path, after the today and yesterday checks,
        // because those checks need the Gregorian year.
        if(LocaleUtils.isThaiLocale()) {
            date = addBuddhistYears(date);
        }

        return format.format(date);
    }

    public static String formatRelativeDateWithTime(Context context, String dateTimeFormat, Date date) {
        // Joins the relative date and the short time with ", ", e.g. "Yesterday, 9:05 AM". A null
        // date gives an empty string.
        return date != null ? formatRelativeDate(context, dateTimeFormat, date, false) + ", " + formatTimeShort(date) : "";
    }

    public static String formatTimeShort(Date date) {
        String formattedDate;
        try {
            // Any failure, including from a null date, is logged and gives an empty string instead
            // of propagating.
            formattedDate = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT, getAppLocale()).format(date);
        } catch (Exception e) {
            Logger2.logException(e);
            formattedDate = "";
        }
        return formattedDate;
    }

    public static String formatHoursMinutes(Resources resources, long remainingSeconds) {
        // Minutes are taken from the remainder within the hour. For 3725 seconds this gives hours
        // 1 and minutes 2, so the result is "1" + hoursUnit + " 2" + minutesUnit. Under one hour
        // only the minutes part is shown, e.g. 59 seconds gives "0" + minutesUnit.
        long remainingMinutes = remainingSeconds % 3600 / 60;
        long remainingHours = remainingSeconds / 3600;

        return remainingHours > 0 ?
                String.format("%s%s %s%s",
                        remainingHours, resources.getString(ResourceIds.hoursUnit),
                        remainingMinutes, resources.getString(ResourceIds.minutesUnit)) :
                String.format("%s%s",
                        remainingMinutes, resources.getString(ResourceIds.minutesUnit));
    }

    public static String formatHours(long seconds, String prefix) {
        long hours = getHours(seconds);
        // When the minutes are zero they are left out: 5400 seconds gives "1:30 prefix" and 7200
        // seconds gives "2 prefix". Leftover seconds are dropped.
        int minutes = (int) ((seconds % 3600) / 60);
        if (minutes != 0) {
            return String.format(getAppLocale(), "%1$d:%2$02d %3$s", hours, minutes, prefix);
        } else {
            return String.format(getAppLocale(), "%1$d %2$s", hours, prefix);
        }
    }

    /**
     * Passes true, so durations under an hour come out as "MM:SS".
     */
    public static String formatHms(long seconds) {
        return formatElapsedTime(seconds, true);
    }

    public static String formatElapsedTime(long totalSeconds, boolean omitMinutesIfZero) {
        // The hours are not capped at 24. With the flag true, 125 seconds gives "02:05", and with
        // it false "0:02:05"; 3725 seconds gives "1:02:05" either way.
        long hours = totalSeconds / 3600;
        totalSeconds %= 3600;
        int minutes = (int) (totalSeconds / 60);
        int seconds = (int) (totalSeconds % 60);

        if (hours == 0 && omitMinutesIfZero) {
            return String.format(getAppLocale(), "%1$02d:%2$02d", minutes, seconds); // "MM:SS"
        } else {
            return String.format(getAppLocale(), "%1$d:%2$02d:%3$02d", hours, minutes, seconds); // "H:MM:SS"
        }
    }

    public static String formatIsoAtTime(Date date, int hour, int minute, int second) {
        // The hour, minute and second are set in the device zone, and the text is then printed in
        // UTC. In UTC+2, hour 0 on 14 May prints as "…-05-13T22:00:00Z". Milliseconds are kept but
        // not printed.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, second);
        SimpleDateFormat format = createDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(cal.getTime());
    }

    public static String formatDayMonthYear(Date timestamp) {
        // Uses the locale's best pattern for a day, abbreviated month and four-digit year, e.g.
        // "14 May 2024", with the Thai year shift applied when LocaleUtils.isThaiLocale() is true.
        return new SimpleDateFormat(DateFormat.getBestDateTimePattern(getAppLocale(), "dMMMyyyy"), getAppLocale()).format(LocaleUtils.isThaiLocale()?addBuddhistYears(timestamp):timestamp);
    }

    public static String formatDurationShort(Context context, long seconds) {
        // Passes false, so a duration under one minute gives an empty string.
        return formatDurationText(context, seconds, false);
    }

    public static String formatDurationText(Context context, long seconds, boolean showMinutesWhenZero) {
        // A null context gives an empty string because the unit suffixes come from string
        // resources.
        if (context == null) return "";

        long hours = getHours(seconds);
        long remainingSeconds = seconds % 3600;
        int minutes = (int) (remainingSeconds / 60);

        // The minutes part is shown whenever there are minutes or hours, or when the flag asks for
        // it. For 3660 seconds the result is "1" + hoursSuffix + separator + "1" + minutesSuffix;
        // for 30 seconds with the flag false it is "".
        String formattedMinutes = minutes > 0 || hours > 0 || (minutes == 0 && showMinutesWhenZero) ?
                minutes + context.getString(ResourceIds.minutesSuffix) : "";

        return hours > 0 ?
                hours + context.getString(ResourceIds.hoursSuffix) + context.getString(ResourceIds.hoursMinutesSeparator) + formattedMinutes :
                formattedMinutes;
    }

    public static String formatDurationWithSuffix(long seconds, String suffix) {
        long hours = getHours(seconds);
        long remainingSeconds = seconds % 3600;
        int minutes = (int) (remainingSeconds / 60);

        // The hours are never reduced modulo 24 and the minutes are always two digits, so 90000
        // seconds gives "25:00 suffix".
        return String.format(getAppLocale(), "%1$d:%2$02d %3$s", hours, minutes, suffix);
    }

    // Date Handling and Conversion
    public static Date parseDateOrThrow(String dateString) throws ParseException {
        // Any exception from HttpDateParser, checked or not, is logged and rethrown as a
        // ParseException with error offset 0, so callers handle one checked type.
        try {
            return HttpDateParser.parseDate(dateString);
        } catch (Exception e) {
            Logger2.logException(e);
            throw new ParseException(e.getMessage(), 0);
        }
    }

    public static String formatLocalizedDate(Context context, long dateMillis) {

        // The year shift is done before the format is chosen, so it applies to both the Korean
        // pattern and the system date format.
        Date finalDate = new Date(dateMillis);
        if(LocaleUtils.isThaiLocale()) {
            finalDate = addBuddhistYears(finalDate);
        }

        java.text.DateFormat dateFormat = null;
        if(LocaleUtils.isKorean()) {
            dateFormat = createDateFormat(TrackerApplication.getInstance2().getString(ResourceIds.alternateDatePattern));
        } else {
            // Android's DateFormat.getDateFormat follows the user's system date-order setting for
            // the context's locale.
            dateFormat = DateFormat.getDateFormat(context);
        }

        return dateFormat.format(Long.valueOf(finalDate.getTime()));
    }

    /**
     * Moves the date 543 years forward through Calendar.add, so 2024 becomes 2567. On 29 February
     * of a leap year the day becomes 28 February when the target year is not a leap year.
     */
    public static Date addBuddhistYears(Date currentDate) {
        // Default to current date if no date is provided
        if (currentDate == null) {
            currentDate = new Date();
        }
        // Convert to Calendar for manipulation
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentDate.getTime());
        // Add 543 years to the current date for Buddhist calendar
        calendar.add(Calendar.YEAR, 543);
        // Return the modified date as a Date object
        return calendar.getTime();
    }

    public static String formatDateStringLocalized(Context context, String dateString) {
        String formattedDate = "";
        // Empty text or a null context gives "". The date is parsed as local midnight in the
        // device zone, so formatLocalizedDate shows the same calendar day.
        if(!TextUtils.isEmpty(dateString) && context != null) {

            SimpleDateFormat sFormat = createDateFormat("yyyy-MM-dd");
            try {

                Date date = sFormat.parse(dateString);

                formattedDate = formatLocalizedDate(context, date.getTime());
            } catch (ParseException e) {
                Logger2.logException(e);
            }
        }

        return formattedDate;
    }

    /**
     * The month is 0-based as in Calendar, so month 4 is May. Only the date fields are set, so the
     * current time of day stays, but the pattern from the resources decides what is printed.
     */
    public static String formatDateOfYmd(int year, int month, int day) {
        final Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        SimpleDateFormat format = createDateFormat(TrackerApplication.getInstance2().getString(ResourceIds.calendarDatePattern));
        format.setTimeZone(TimeZone.getDefault());
        return format.format(calendar.getTime());
    }

    /**
     * Returns "" without a context; otherwise it formats with the resource datePattern, applying
     * the Thai year shift when LocaleUtils.isThaiLocale() is true.
     */
    public static String formatDateLabeled(Context context, Date day) {
        if (context != null) {
            return formatDateWithPattern(context.getString(ResourceIds.datePattern), day);
        } else {
            return "";
        }
    }

    public static String formatDateOf(Context context, int year, int month, int dayOfMonth) {
        final Calendar calendar = Calendar.getInstance();
        // The month is 0-based, so (2024, 0, 31) is 31 January. The current time of day stays on
        // the calendar.
        calendar.set(year, month, dayOfMonth);
        return formatDateLabeled(context, calendar.getTime());
    }

    public static String formatDateStringLabeled(String dateString) {
        // Text that is not yyyy-MM-dd falls back to the current date, so a bad string shows today
        // instead of failing.
        Calendar calendarDate = parseCalendarOrDefault(dateString, Calendar.getInstance());
        return formatDateWithPattern(TrackerApplication.getInstance2().getString(ResourceIds.datePattern), calendarDate.getTime());
    }

    public static String formatDateEndOfDay(Date date) {
        // Sets the hour to 23 and the minute to 59 in the device zone, keeping the seconds and
        // milliseconds of the input. The result is then printed in UTC through toIsoString, so an
        // input at 10:15:30 in UTC+2 gives "…T21:59:30Z".
        final Calendar endOfDay = Calendar.getInstance();
        endOfDay.setTime(date);
        endOfDay.set(Calendar.HOUR_OF_DAY, endOfDay.getMaximum(Calendar.HOUR_OF_DAY));
        endOfDay.set(Calendar.MINUTE, endOfDay.getMaximum(Calendar.MINUTE));
        endOfDay.setTimeZone(TimeZone.getDefault());
        return toIsoString(endOfDay);
    }

    public static String formatDateStartOfDay(Date date) {
        // The same steps as formatDateEndOfDay, but the hour and minute are set to 0 while the
        // seconds and milliseconds of the input stay.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, calendar.getMinimum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, calendar.getMinimum(Calendar.MINUTE));
        calendar.setTimeZone(TimeZone.getDefault());
        return toIsoString(calendar);
    }

    /**
     * The month is 0-based. Unlike the other date builders, this one also clears the seconds and
     * milliseconds, so equal inputs always give equal Date values.
     */
    public static Date buildDate(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day, hour, minute, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public static String formatDateDaysAgo(int daysAgo) {
        // Moves back daysAgo local calendar days keeping the current time of day, then prints that
        // instant in UTC.
        DateTime daysAgoDateTime = new DateTime().minusDays(daysAgo);
        return toIsoUtcString(daysAgoDateTime.toDate());
    }

    public static String formatNow() {
        return toIsoUtcString(new Date());
    }

    public static String formatYesterdayYmd() {
        // Yesterday is taken in the device zone and printed as a UTC date, so the two can differ.
        // In UTC+9 at 07:00 on the 10th, the value is 07:00 on the 9th, which is 22:00Z on the
        // 8th, so the output ends in "-08".
        Date yesterday = new DateTime().minusDays(1).toDate();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(yesterday);

        SimpleDateFormat utcFormat = createDateFormat("yyyy-MM-dd");
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        return utcFormat.format(calendar.getTime());
    }

    public static String formatTomorrowYmd() {
        Calendar calendar = Calendar.getInstance();
        // Unlike formatNextDayYmd, this formatter keeps the device zone, so the output is the
        // local calendar date of tomorrow.
        calendar.add(Calendar.DATE, 1);
        SimpleDateFormat sdf = createDateFormat("yyyy-MM-dd");
        return sdf.format(calendar.getTime());
    }

    public static String formatYmdDaysAgo(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        // Subtracts days on the local calendar and prints the local date; a negative daysAgo moves
        // forward.
        calendar.add(Calendar.DATE, -daysAgo);
        return formatYmd(calendar.getTime());
    }

    public static String formatYmd(Date date) {
        // Uses the device zone, so the output is the local calendar date.
        return createDateFormat("yyyy-MM-dd").format(date);
    }

    public static String formatTomorrowIso() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        // Returns this moment plus one local calendar day, printed as UTC ISO text.
        return toIsoUtcString(calendar.getTime());
    }

    public static String formatDateOnlyAsIso(String dateOnly) {
        // Because parseYmdDate reads the text as UTC midnight and the result is printed in UTC,
        // "2024-05-14" always becomes "2024-05-14T00:00:00Z" whatever the device zone.
        Date date = parseYmdDate(dateOnly);
        return formatIsoDateTime(date, true);
    }

    public static String addSecondsToIsoString(String dateTimeString, int seconds) {
        // Both the parse and the format use the device zone, so the output shifts only by the
        // added seconds. Text that does not parse is replaced with the current time.
        Date date = parseIsoDateSafe(dateTimeString);
        // Multiplying by 1000L makes the product long, so a large seconds value such as 3,000,000
        // does not overflow int.
        date.setTime(date.getTime() + seconds * 1000L);
        return formatIsoLocal(date);
    }

    public static Date dateFromMillis(long millis) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.getTime();
    }

    public static Date buildDateFromBoxed(Integer year, Integer monthOfYear, Integer dayOfMonth) {
        final Calendar calendar = Calendar.getInstance();
        // Each Integer is auto-unboxed, so a null argument throws NullPointerException. The month
        // is 0-based and the current time of day stays.
        calendar.set(year, monthOfYear, dayOfMonth);
        return calendar.getTime();
    }

    public static Calendar getCalendarAddMonths(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // The month is added on the local calendar, and the day is clamped when needed, so 31
        // January plus 1 month gives the last day of February.
        calendar.add(Calendar.MONTH, offset);
        return calendar;
    }

    public static String getMonthName(int month) {
        DateFormatSymbols symbols = DateFormatSymbols.getInstance(getAppLocale());
        // The index is the 0-based Calendar month. getMonths() has thirteen entries, and the last
        // is empty for the Gregorian calendar, so 12 gives "" and anything outside 0 to 12 throws
        // ArrayIndexOutOfBoundsException.
        return symbols.getMonths()[month];
    }

    public static Calendar getCalendarFromMillis(final long timeMillis) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar;
    }

    public static Date parseIsoUtcDate(String dateTimeString) throws ParseException {
        // The 'Z' is a literal in the pattern, so UTC comes only from setTimeZone. A parse failure
        // reaches the caller as a ParseException.
        SimpleDateFormat format = createDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(dateTimeString);
    }

    public static String formatIsoWithPatternString(String pattern, String dateTimeString) {
        // Text that does not parse as UTC ISO becomes the current time, then it is formatted in
        // the device zone with the Thai year shift.
        return formatDateWithPattern(pattern, parseIsoOrNow(dateTimeString));
    }


    public static String formatIsoWithResourcePattern(String dateString) {
        // Empty or null text gives "" before any parsing is tried.
        if (TextUtils.isEmpty(dateString)) {
            return "";
        }
        String jodaDate = "";
        try {
            // This formatter has no zone set, so the text is read as device-local wall time. A
            // parse failure is logged and leaves the result "".
            SimpleDateFormat format = createDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            Date isoDate = format.parse(dateString);
            DateTimeFormatter jodaFormatter = DateTimeFormat.forPattern(TrackerApplication.getInstance2().getString(ResourceIds.datePattern));
            jodaDate = formatJoda(isoDate, jodaFormatter);
        } catch (ParseException e) {
            Logger2.logException(e);
        }
        return jodaDate;
    }

    public static String formatIsoWithPattern(String dateTimeString, String pattern) {
        // Parsing goes through parseIsoDateCalendar, so malformed text throws a ParseException
        // unchecked instead of returning a fallback.
        return formatJoda(parseIsoDateCalendar(dateTimeString).getTime(), DateTimeFormat.forPattern(pattern));
    }

    public static String formatDateLocal(String pattern, Date date) {
        SimpleDateFormat format = createDateFormat(pattern);
        // Uses the app locale and the device zone, with the Thai year shift when
        // LocaleUtils.isThaiLocale() is true.
        return format.format(LocaleUtils.isThaiLocale() ? addBuddhistYears(date) : date);
    }

    public static long getMillisDaysAgo(final int daysAgo) {
        // The current instant moved back daysAgo local calendar days, as epoch milliseconds.
        return new DateTime().minusDays(daysAgo).toDate().getTime();
    }

    public static Calendar parseIsoDateCalendar(final String dateString) {
        try {
            final Calendar calendar = Calendar.getInstance();
            // Without a zone set, the text is read in the device zone. A ParseException still
            // reaches the caller, through sneakyThrow, although the method declares no checked
            // exception.
            calendar.setTime(createDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").parse(dateString));
            return calendar;
        } catch (final ParseException e) {
            // The parse failure is passed on unchecked
            throw DateUtils2.<RuntimeException>sneakyThrow(e);
        }
    }

    public static Calendar parseIsoUtcCalendar(final String dateString) throws ParseException {
        final Calendar calendar = Calendar.getInstance();
        final SimpleDateFormat format = createDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // The time is read as UTC, which is how this method differs from parseIsoDateCalendar; the
        // returned Calendar itself still uses the device zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.setTime(format.parse(dateString));
        return calendar;
    }

    public static Date parseWithPattern(String pattern, String source) throws ParseException {
        SimpleDateFormat f = createDateFormat(pattern);
        f.setTimeZone(TimeZone.getDefault());
        Date date = f.parse(source);
        // Reverses the display shift. A Thai user's "14/05/2567" parses to year 2567 and comes
        // back as 2024, the inverse of formatDateWithPattern for the same pattern.
        if (LocaleUtils.isThaiLocale()) {
            return fromBuddhistDate(date);
        }
        return date;
    }

    public static long getMillisYearsAgoFromResource(final Resources resources) {
        // The years come from an integer resource and are subtracted from now, keeping the current
        // day and time.
        final int yearsAgo = resources.getInteger(LayoutIds.yearsAgoLimit);
        final Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -yearsAgo);
        return calendar.getTimeInMillis();
    }

    /**
     * The calendar's own zone is ignored; only its instant is printed, in UTC.
     */
    public static String toIsoString(final Calendar calendar) {
        return toIsoUtcString(calendar.getTime());
    }

    public static String toIsoUtcString(Date date) {
        return formatIsoDateTime(date, true);
    }

    /**
     * No zone is set, so the local wall time is printed followed by a literal 'Z'. This is the
     * counterpart of parseIsoDateSafe, parseIsoMillis and parseIsoDateCalendar, which read the
     * same text in the device zone.
     */
    public static String formatIsoLocal(Date date) {
        return createDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(date);
    }

    public static Date parseUtcDate(String dateTimeString) {
        // Returns null when the text does not parse.
        return parseIsoDate(dateTimeString, true);
    }

    public static Date parseIsoDateSafe(String dateTimeString) {
        // Reads the text in the device zone; a failure is logged and the current time is returned,
        // so the result is never null.
        try {
            SimpleDateFormat utcFormat = createDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            return utcFormat.parse(dateTimeString);
        } catch (ParseException e) {
            Logger2.logException(e);
            return new Date();
        }
    }

    /**
     * With isUtc false, the text is printed in the device zone with a literal 'Z', so the isUtc
     * flag alone decides which instant the text stands for.
     */
    public static String formatIsoDateTime(Date date, boolean isUtc) {
        SimpleDateFormat utcFormat = createDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        if (isUtc) {
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return utcFormat.format(date);
    }

    public static Calendar parseCalendarOrDefault(String dateString, Calendar defaultCalendar) {
        try {
            // Any exception, including one from null or malformed text, is logged and the caller's
            // default is returned.
            return parseCalendar(dateString, "yyyy-MM-dd");
        } catch (final Exception ex) {
            Logger2.logException(ex);
            return defaultCalendar;
        }
    }

    public static Calendar parseCalendar(String dateString, String pattern) throws ParseException {
        final Calendar calendar = Calendar.getInstance();
        // The text is parsed in the device zone with the app locale and a lenient formatter, so
        // out-of-range fields roll over, e.g. "2024-02-30" becomes 1 March.
        calendar.setTime(createDateFormat(pattern).parse(dateString));
        return calendar;
    }

    public static Calendar parseDateCalendar(final String dateString) throws ParseException {
        return parseCalendar(dateString, "yyyy-MM-dd");
    }

    /**
     * Like parseIsoDateSafe, but the text is read as UTC and any exception, not only
     * ParseException, falls back to the current time.
     */
    public static Date parseIsoOrNow(String dateTimeString) {
        try {
            SimpleDateFormat utcFormat = createDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return utcFormat.parse(dateTimeString);
        } catch (Exception e) {
            Logger2.logException(e);
            return new Date();
        }
    }

    public static String formatDateWithPattern(String pattern, Date date) {
        SimpleDateFormat sFormat = createDateFormat(pattern);
        sFormat.setTimeZone(TimeZone.getDefault());
        // The Thai shift is applied to the Date before formatting, so only the printed year
        // changes; the caller's Date stays unchanged.
        return sFormat.format(LocaleUtils.isThaiLocale() ? addBuddhistYears(date) : date);
    }

    public static Date parseIsoDate(final String isoDateTime, final boolean isUtc) {
        // Returns null on a parse failure, so callers such as formatDateRange must handle a
        // missing date.
        SimpleDateFormat format = createDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        if (isUtc) {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        try {
            return format.parse(isoDateTime);
        } catch (ParseException e) {
            Logger2.logException(e);
            return null;
        }
    }

    /**
     * Moves the date 543 years back through Calendar.add, so 2567 becomes 2024. A null argument is
     * replaced with the current time before the shift, as in addBuddhistYears.
     */
    public static Date fromBuddhistDate(Date buddhistDate) {
        // Default to current date if no date is provided
        if (buddhistDate == null) {
            buddhistDate = new Date(); // Current date and time
        }
        // Use a Calendar instance to manipulate the date
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(buddhistDate.getTime());
        // Reduce the year by 543 to convert from Buddhist to Gregorian calendar
        calendar.add(Calendar.YEAR, -543);
        // Return the adjusted date as a Date object
        return calendar.getTime();
    }

    public static String formatJoda(Date date, DateTimeFormatter dateTimeFormatter) {
        // The DateTime shows the instant in the device zone, and adding the zone offset moves the
        // printed wall time forward again. In UTC+2, 08:00Z is 10:00 local and prints as 12:00; in
        // UTC the time is unchanged.
        DateTime dateTime = new DateTime(date);
        dateTime = dateTime.plusMillis(DateTimeZone.getDefault().getOffset(date.getTime()));

        // BuddhistChronology changes only the era year of the same instant, so with Thai active
        // 2024 prints as 2567.
        if (LocaleUtils.isThaiLocale()) {
            dateTime = dateTime.withChronology(BuddhistChronology.getInstance());
        }

        return dateTime.toString(dateTimeFormatter);
    }

    public static DateTime parseJodaDateTime(final String dateTimeString) {
        try {
            // Full ISO-8601 text is parsed by Joda's constructor. Text that it rejects is retried
            // as a plain date at local start of day, and if that also fails its exception
            // propagates.
            return new DateTime(dateTimeString);
        } catch (IllegalArgumentException e) {
            // Handle the case where dateTimeString is a date without time
            return LocalDate.parse(dateTimeString).toDateTimeAtStartOfDay();
        }
    }

    /**
     * True once the current time passes local midnight at the start of the date's day, so any date
     * today or earlier gives true and any later day gives false.
     */
    public static boolean hasStartOfDayPassed(final Date date) {
        final long nowMillis = System.currentTimeMillis();
        final long startOfDayTimestamp = startOfDay(date.getTime());
        return nowMillis > startOfDayTimestamp;
    }

    public static long startOfDay(final long date) {
        // Returns local midnight of the day containing date, in the device zone.
        return setTimeOfMillis(date, 0, 0, 0, 0);
    }

    /**
     * Returns 12:00:00.000 local time on the day containing date.
     */
    public static long noonOfDay(final long date) {
        return setTimeOfMillis(date, 12, 0, 0, 0);
    }

    /**
     * Keeps the local day of timeStamp and replaces each time field; a value outside its normal
     * range rolls into a neighbouring day because Calendar is lenient.
     */
    private static long setTimeOfMillis(final long timeStamp, final int hour, final int minute, final int second,
                                        final int millisecond) {
        final Calendar calendar = Calendar.getInstance();
        final Date date = new Date(timeStamp);
        calendar.setTime(date);

        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, millisecond);

        return calendar.getTimeInMillis();
    }

    public static long getHours(final long timeInSeconds) {
        // Integer division rounds toward zero, so 7199 seconds gives 1 and negative input gives 0
        // or a negative count.
        return timeInSeconds / 3600;
    }

    public static long hoursMinutesToSeconds(int hours, int minutes) {
        // Computed in int and then widened, so totals beyond Integer.MAX_VALUE, about 596523
        // hours, wrap before reaching the long result.
        return hours * 3600 + minutes * 60;
    }

    /**
     * The month is 0-based; the check is against today's date in the device zone.
     */
    public static boolean isDateEqualTo(int year, int month, int day) {
        final Calendar today = Calendar.getInstance();
        return today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month && today.get(Calendar.DAY_OF_MONTH) == day;
    }

    /**
     * Returns true when the given date is later than today: a later year, or the same year with a
     * later month, or the same month with a later day. Today with 2024-03-10 gives (2024, 3, 1) as
     * true, and today's own date gives false.
     */
    public static boolean isDateInPast(int year, int month, int day) {
        final Calendar today = Calendar.getInstance();
        if (today.get(Calendar.YEAR) < year) return true;
        if (today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) < month) return true;
        if (today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month && today.get(Calendar.DAY_OF_MONTH) < day)
            return true;
        return false;
    }

    public static boolean isBeforeDateTime(int year, int month, int day, int hour, int minute) {
        // Returns true when the given date is later than today, or is today with a later hour, or
        // the same hour and a later minute. It therefore tests whether now comes before the given
        // date-time, to the minute.
        if (isDateInPast(year, month, day)) return true;
        if (isDateEqualTo(year, month, day)) {
            final Calendar today = Calendar.getInstance();
            if (today.get(Calendar.HOUR_OF_DAY) < hour) return true;
            if (today.get(Calendar.HOUR_OF_DAY) == hour && today.get(Calendar.MINUTE) < minute)
                return true;
        }
        return false;
    }

    public static Date minusHours(Date date, int hours) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Subtracts in the device zone, so across a DST change the wall-clock hour may move by
        // more or less than the count.
        calendar.add(Calendar.HOUR_OF_DAY, -hours);
        return calendar.getTime();
    }

    public static String formatWithBestPattern(Date date, String skeleton) {
        // Builds the best pattern for the skeleton in the app locale, then formats with the Thai
        // year shift when LocaleUtils.isThaiLocale() is true.
        return new SimpleDateFormat(DateFormat.getBestDateTimePattern(getAppLocale(), skeleton),getAppLocale())
                .format(LocaleUtils.isThaiLocale() ? addBuddhistYears(date) : date);
    }

    public static boolean isNotAfterMonthOffset(final int months, final String date) {
        // Empty text and text that is not yyyy-MM-dd both give false.
        if (TextUtils.isEmpty(date)) {
            return false;
        }
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        final Calendar today = DateUtils2.getCalendarAddMonths(months);
        final Calendar monthOffset = Calendar.getInstance();
        try {
            monthOffset.setTime(format.parse(date));
        } catch (final Exception e) {
            Logger2.logException(e);
            return false;
        }
        // The parsed date is local midnight, and it is compared with now plus months, including
        // the current time. With months 1 on 10 March at 14:00, "2024-04-10" is before 10 April
        // 14:00 and gives true, and "2024-04-11" gives false.
        return monthOffset.equals(today) || monthOffset.before(today);
    }

    public static boolean isSameDateOfMonth(final Calendar c1,final Calendar c2){
        // Both calendars are dereferenced without a null check, so a null argument throws
        // NullPointerException. Each side is read in its own calendar's zone.
        if(c1.get(Calendar.DAY_OF_MONTH)==c2.get(Calendar.DAY_OF_MONTH) && c1.get(Calendar.MONTH)==c2.get(Calendar.MONTH) && c1.get(Calendar.YEAR)==c2.get(Calendar.YEAR)){
            return true;
        }
        return false;
    }

    public static boolean isSameMonth(final Calendar c1,final Calendar c2){
        // Null on either side gives false; otherwise the month and year must match.
        if(c1!=null && c2!=null) {
            if (c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) && c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) {
                return true;
            }
            return false;
        }
        return false;
    }

    public static boolean isSameDayOfYear(final Calendar c1, final Calendar c2) {
        if (c1 != null && c2 != null) {
            // Year and day-of-year are compared, which is the same as comparing calendar dates,
            // read in each calendar's own zone.
            return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
        }

        return false;
    }

    public static boolean isSameDayAsDate(final Calendar c1, final Date date) {
        if (date != null && c1 != null) {
            // The date is placed on a calendar in the device zone, so it is compared by local day.
            final Calendar c2 = Calendar.getInstance();
            c2.setTime(date);
            return isSameDayOfYear(c1, c2);
        }
        return false;
    }

    public static boolean isToday(final Date date) {
        final Calendar today = Calendar.getInstance();
        // True when date falls on today's local calendar date; null gives false.
        return isSameDayAsDate(today, date);
    }

    public static boolean isInFuture(final Date date) {
        // A null date throws NullPointerException; a date equal to the current millisecond counts
        // as not in the future.
        return date.getTime() > System.currentTimeMillis();
    }

    public static long getMillisDaysFromNow(final int daysFromNow) {
        // The current instant moved forward daysFromNow local calendar days, as epoch
        // milliseconds; a negative value moves back.
        return new DateTime().plusDays(daysFromNow).toDate().getTime();
    }

    public static boolean isValidYmdString(final String date) {
        try {
            final SimpleDateFormat format = createDateFormat("yyyy-MM-dd");
            // Non-lenient parsing rejects impossible dates such as "2024-02-30".
            // DateFormat.parse(String) still accepts extra text after a valid date, so
            // "2024-02-01T10:00" passes.
            format.setLenient(false);
            format.parse(date);
        } catch (final ParseException e) {
            return false;
        }
        return true;
    }

    public static String getFarFutureDate() {
        Calendar calendar = Calendar.getInstance();
        // Now plus 1000 years, printed as UTC ISO text.
        calendar.add(Calendar.YEAR, 1000);
        return DateUtils2.toIsoUtcString(calendar.getTime());
    }

    public static SimpleDateFormat createDateFormat(final String format) {
        // Every SimpleDateFormat made here starts in the device zone with the getAppLocale locale
        // and is lenient, and each call returns a new instance.
        return new SimpleDateFormat(format, getAppLocale());
    }

    public static SimpleDateFormat createDateFormatWithZone(final String format, final boolean utcZone) {
        final SimpleDateFormat dateFormat = createDateFormat(format);
        // With utcZone false the device zone stays, matching createDateFormat.
        if (utcZone) {
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return dateFormat;
    }

    public static boolean isNoonTime(final String date) {
        final String nonNullDate = CommonUtils.nullToEmptyString(date);
        try {
            // Reads the time in the device zone, so true means exactly 12:00:00.000 local time.
            // Because the pattern has no milliseconds, any time that parses has milliseconds of
            // zero.
            final Calendar dateAsCalendar = parseIsoDateCalendar(nonNullDate);
            final int hour = dateAsCalendar.get(Calendar.HOUR_OF_DAY);
            final int minute = dateAsCalendar.get(Calendar.MINUTE);
            final int second = dateAsCalendar.get(Calendar.SECOND);
            final int millisecond = dateAsCalendar.get(Calendar.MILLISECOND);
            return hour == 12 && minute == 0 && second == 0 && millisecond == 0;
        } catch (final Exception e) {
            // Only a parse failure counts as "not noon"; anything else propagates
            if (!(e instanceof ParseException)) {
                throw e;
            }
            Logger2.logException(e);
            return false;
        }
    }

    /**
     * Counts whole 24-hour spans, truncated toward zero. 36 hours gives 1, a 23-hour DST day gives
     * 0, and a reversed order gives a negative count.
     */
    public static int daysBetween(final long startTimestamp, final long endTimestamp) {
        final long durationMillis = endTimestamp - startTimestamp;
        return (int) (durationMillis / (24 * 60 * 60 * 1000));
    }

    public static long[] getPreviousDayTimestamps(final long dateMillis, final int numberOfDays) {
        // Starts from 23:59:59.999 local on the day of dateMillis. The first element is one
        // 24-hour step earlier, so day n of the array is the end of the nth earlier day, except
        // near DST changes. A negative count throws NegativeArraySizeException.
        long dayMillis = setToEndOfDay(getCalendarFromMillis(dateMillis)).getTime();

        final long[] daysMillis = new long[numberOfDays];
        for (int i = 0; i < numberOfDays; i++) {
            dayMillis -= 24 * 60 * 60 * 1000;
            daysMillis[i] = dayMillis;
        }
        return daysMillis;
    }

    public static long parseIsoMillis(final String dateString) {
        final SimpleDateFormat sdf = createDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        try {
            // Reads the text in the device zone; a failure is logged and the current time is
            // returned, so the result is always a usable timestamp.
            return sdf.parse(dateString).getTime();
        } catch (final ParseException e) {
            Logger2.logException(e);
            return System.currentTimeMillis();
        }
    }

    public static long getMinDateMillis(final Resources resources) {
        // Returns 0 when the backlog flag is off. Otherwise the integer resource is subtracted in
        // years from now, and the result is in epoch milliseconds.
        final boolean showBackLog = resources.getBoolean(BoolIds.showBacklog);
        long maxDays = 0;
        if (showBackLog) {
            final int maxMonthsParam = resources.getInteger(LayoutIds.backlogYears);
            final Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, -maxMonthsParam);
            maxDays = calendar.getTimeInMillis();
        }
        return maxDays;
    }

    /**
     * Throws any Throwable without the compiler requiring a throws clause: the type argument at
     * the call site is RuntimeException, and the cast to T is erased at runtime. The return type
     * lets callers write "throw sneakyThrow(e)" so the compiler sees the method end there.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Other names of the helpers above.

    /**
     * The current time as an ISO string; same as formatNow.
     */
    public static String now() {
        return formatNow();
    }

    public static String getCurrentDateTime() {
        return formatNow();
    }

    public static String getCurrentSeenTime() {
        return formatNow();
    }

    /**
     * Today as yyyy-MM-dd.
     */
    public static String getCurrentDate() {
        // Today's local date in the device zone.
        return formatYmd(new Date());
    }

    /**
     * The day daysAgo days before today, as yyyy-MM-dd; same as formatYmdDaysAgo.
     */
    public static String getDateDaysAgo(int daysAgo) {
        return formatYmdDaysAgo(daysAgo);
    }

    /**
     * The calendar's time as an ISO string; same as toIsoString.
     */
    public static String formatDate(Calendar calendar) {
        return toIsoString(calendar);
    }

    /**
     * Parses yyyy-MM-dd; same as parseYmdDate.
     */
    public static Date parseDate(String dateString) {
        return parseYmdDate(dateString);
    }

    /**
     * A duration in seconds as short text; same as formatDurationShort.
     */
    public static String formatDuration(Context context, int seconds) {
        // The int is widened to long; no other conversion happens.
        return formatDurationShort(context, seconds);
    }

    /**
     * Formats the date with the given pattern (e.g. "dd.MM.yyyy HH:mm") in the app's locale.
     */
    public static String formatDateAndTime(Context context, String pattern, Date date) {
        // The context is not used.
        return formatDateLocal(pattern, date);
    }

    /**
     * Parses an ISO date-time as stored on the entries (yyyy-MM-dd'T'HH:mm:ss'Z').
     */
    public static Calendar parseCalendar(String dateString) throws ParseException {
        // Reads the text in the device zone despite the literal 'Z', unlike parseIsoUtcCalendar.
        return parseCalendar(dateString, "yyyy-MM-dd'T'HH:mm:ss'Z'");
    }

    /**
     * Formats the date with the given pattern in the app locale and the device time zone.
     */
    public static String formatDate(Context context, String pattern, Date date) {
        // The context is not used.
        return formatDateWithPattern(pattern, date);
    }

    public static String formatDate(String pattern, Date date) {
        return formatDateWithPattern(pattern, date);
    }

    /** Whole hours in the given number of seconds (rounded down). */
    public static long secondsToHours(long seconds) {
        // Rounds toward zero, so it gives the same result as getHours.
        return seconds / 3600;
    }

    /** The current moment as an ISO-8601 UTC string; same as formatNow. */
    public static String getISO8601StringForCurrentDate() {
        return formatNow();
    }

    /** The start of today (local midnight) as an ISO-8601 UTC string; same as formatStartOfTodayIso. */
    public static String getISO8601StringForStartOfCurrentDate() {
        return formatStartOfTodayIso();
    }

    /**
     * Tomorrow as yyyy-MM-dd in the device's time zone (the "local time" day after today).
     */
    public static String getNextDayDateLocalTime() {
        // This is the same as formatTomorrowYmd: the date is taken and printed in the device zone.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        return createDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * Parses the date part ("yyyy-MM-dd") of the given text, e.g. a points expiration date;
     * null when it is empty or does not parse.
     */
    public static Date fromStringToDateWithoutTime(String dateString) {
        if (TextUtils.isEmpty(dateString)) {
            return null;
        }
        try {
            // Lenient parsing stops after the date, so "2024-05-01T10:00:00Z" gives local midnight
            // of 1 May. The ParseException is swallowed without logging.
            return parseCalendar(dateString, "yyyy-MM-dd").getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    /** A date as the API takes it (ISO, UTC); same as toIsoUtcString. */
    public static String formatApiDate(Date date) {
        return toIsoUtcString(date);
    }

    /** A birth date as the API takes it; same as formatApiDate. */
    public static String formatDateOfBirth(Date date) {
        return formatApiDate(date);
    }

    /** An API date (ISO) in the app's display pattern; same as formatIsoWithResourcePattern. */
    public static String formatForDisplay(String isoDate) {
        return formatIsoWithResourcePattern(isoDate);
    }

    /** The current time as the API takes it; same as formatNow. */
    public static String currentTimestamp() {
        return formatNow();
    }

    /** Start of the window of a query over all stored records: the epoch. */
    public static Date getQueryStartDate() {
        // This is the getEpochDate value, which keeps the current time of day on 1 January 1970.
        return getEpochDate();
    }

    /** End of the window of a query over all stored records: the end of today. */
    public static Date getQueryEndDate() {
        // This is 23:59:59.999 of today in the device zone.
        return getEndOfToday();
    }

    /** Earliest date a birth date picker offers: the resource's years-ago limit. */
    public static long getMinPickerDate(final Resources resources) {
        return getMillisYearsAgoFromResource(resources);
    }

    /** Latest date a birth date picker offers: now. */
    public static long getMaxPickerDate(final Resources resources) {
        // The resources argument is not used; the value is the current time in epoch milliseconds.
        return System.currentTimeMillis();
    }

    /** The date as an ISO-8601 UTC string (yyyy-MM-dd'T'HH:mm:ss'Z'); same as toIsoUtcString. */
    public static String getISO8601StringForDate(Date date) {
        return toIsoUtcString(date);
    }
}
