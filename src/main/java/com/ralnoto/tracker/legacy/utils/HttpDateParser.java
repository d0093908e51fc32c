package com.ralnoto.tracker.legacy.utils;

import java.lang.ref.SoftReference;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * A utility class for parsing HTTP dates as used in cookies and
 * other headers.
 *
 */
public abstract class HttpDateParser
{
    public static final TimeZone GMT_TIME_ZONE;

    /**
     * Formats are tried in this order and the first that parses wins.
     */
    private static final String[] DATE_FORMATS = new String[]{
        "EEE, dd MMM yyyy HH:mm:ss zzz",
        "EEE, dd-MMM-yy HH:mm:ss zzz",
        "EEE MMM d HH:mm:ss yyyy"
    };

    /** Default start of the two digit year range. */
    private static final Date DEFAULT_DATE;

    static {
        GMT_TIME_ZONE = TimeZone.getTimeZone("GMT");

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(GMT_TIME_ZONE);
        // Month 0 is January. Two-digit years land in the 100 years from 2000, so "94" parses as
        // 2094.
        calendar.set(2000, 0, 1, 0, 0, 0);
        // Calendar.getInstance carries the current milliseconds, so they are cleared to keep the
        // start date exact.
        calendar.set(Calendar.MILLISECOND, 0);
        DEFAULT_DATE = calendar.getTime();
    }


    /**
     * Parses a date value using the default date formats.
     *
     * @param dateValue the date value to parse
     *
     * @return the parsed date, or <code>null</code> if none of the formats could parse the dateValue
     */
    public static Date parseDate(String dateValue)
	    {
        return parseDateWithFormats(dateValue, null, null);
    }

    /**
     * Parses a date value.
     *
     * @param dateValue   the date value to parse
     * @param dateFormats the date formats to use
     * @param startDate   During parsing, two digit years will be placed in
     *                    the range startDate to startDate + 100 years.
     *                    This value may be <code>null</code>.
     *                    When <code>null</code> is given as a parameter, year
     *                    <code>2000</code> will be used.
     *
     * @return the parsed date, or <code>null</code> if none of the dateFormats could parse the dateValue
     */
    public static Date parseDateWithFormats(final String dateValue,
                                     	String[] dateFormats, Date startDate)
    {

        if (dateFormats == null)
        {
            dateFormats = DATE_FORMATS;
        }
        if (startDate == null)
        {
            startDate = DEFAULT_DATE;
        }

        // trim single quotes around date if present
        String localDateValue = dateValue;
        // Quotes are stripped only when both ends have one. A lone "'" is left as is, and a null
        // dateValue throws here.
        if (localDateValue.length() > 1 && localDateValue.startsWith("'")
            && localDateValue.endsWith("'")
           )
        {
            localDateValue = localDateValue.substring
                                (1, localDateValue.length() - 1);
        }

        for (String dateFormat : dateFormats)
        {
            SimpleDateFormat dateParser = HttpDateParser.DateFormatCache.getFormat(dateFormat);
            // The formatter is shared within the thread, so the start date is set on every call to
            // override any earlier caller's value.
            dateParser.set2DigitYearStart(startDate);

            ParsePosition pos = new ParsePosition(0);
            Date result = dateParser.parse(localDateValue, pos);
            // A non-zero index means a prefix parsed; trailing text after the date is ignored.
            if (pos.getIndex() != 0)
            {
                return result;
            }
        }
        return null;
    }

    /**
     * A factory for {@link SimpleDateFormat}s. The instances are stored in a threadlocal way
     * because SimpleDateFormat is not threadsafe as noted in {@link SimpleDateFormat its javadoc}.
     *
     */
    abstract static class DateFormatCache
    {
        private static final ThreadLocal FORMAT_CACHE = new ThreadLocal()
        {
            protected SoftReference initialValue()
            {
                return new SoftReference(new HashMap());
            }
        };

        /**
         * Gets a date format from the cache.
         *
         * @param pattern the date pattern
         *
         * @return a SimpleDateFormat for the current thread
         */
        public static SimpleDateFormat getFormat(final String pattern)
        {
            // Get the cache for the current thread
            SoftReference ref = (SoftReference) FORMAT_CACHE.get();
            // The soft reference may be cleared under memory pressure; a new map is then created
            // and stored.
            Map formats = (Map) ref.get();

            // Create a new cache, if necessary
            if (formats == null)
            {
                formats = new HashMap();
                FORMAT_CACHE.set(new SoftReference(formats));
            }

            // Get the date format
            SimpleDateFormat format = (SimpleDateFormat) formats.get(pattern);
            if (format == null)
            {
                // Locale.US makes English day and month names parse regardless of the device
                // locale.
                format = new SimpleDateFormat(pattern, Locale.US);
                // Patterns without a zone, such as the last default one, are read as GMT.
                format.setTimeZone(TimeZone.getTimeZone("GMT"));
                formats.put(pattern, format);
            }

            return format;
        }
    }
}
