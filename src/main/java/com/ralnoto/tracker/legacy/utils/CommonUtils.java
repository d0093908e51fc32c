package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.view.View;

import com.ralnoto.tracker.legacy.model.beans.Category;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class CommonUtils {
    /**
     * Returns the first element in the collection's iteration order, or defaultValue when the collection is
     * null or empty. A null first element is returned as is, not replaced by defaultValue.
     */
    public static <T> T firstOrDefault(Collection collection, final T defaultValue) {
        if (isNotEmptyCollection(collection) && collection.iterator().hasNext()) {
            return (T) collection.iterator().next();
        }
        return defaultValue;
    }

    /**
     * If resId cannot be read as a plurals resource for count, it is
     * read as a plain string, and defaultValue is returned only when both lookups throw.
     */
    public static String getQuantityOrDefault(final Context context, final int count, final int resId, final String defaultValue) {
        try {
            return context.getResources().getQuantityString(resId, count);
        }
        catch (Exception ex) {
            try {
                return context.getResources().getString(resId);
            }
            catch (Exception ex2) {
                return defaultValue;
            }
        }
    }

    public static String getFormattedString(final Context context, final int resId, final Object... args) {
        return getStringSafe(context, "", resId, args);
    }

    /**
     * Any lookup or formatting failure is logged and returns defaultValue. getFormattedString passes "" as defaultValue.
     */
    public static String getStringSafe(final Context context, final String defaultValue, final int resId, final Object... args) {
        try {
            return context.getString(resId, args);
        }
        catch (Exception ex) {
            Logger2.logException(ex);
            return defaultValue;
        }
    }

    public static boolean hasNonNullElement(Collection collection) {
        if (!isNullOrEmptyCollection(collection)) {
            final Iterator iterator = collection.iterator();
            while (iterator.hasNext()) {
                if (iterator.next() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isNullOrEmptyCollection(final Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNullOrEmptyMap(final Map map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNullOrEmptyText(final CharSequence charSequence) {
        return charSequence == null || charSequence.length() == 0;
    }

    private static boolean isNotEmptyText(final String text) {
        return !isNullOrEmptyText(text);
    }

    public static boolean isNotEmptyCollection(final Collection collection) {
        return collection != null && !collection.isEmpty();
    }

    public static String nullToEmptyString(final String text) {
        if (text != null) {
            return text;
        }
        return "";
    }

    /**
     * When value is null, fallback must not be null, since unboxing it would throw NullPointerException.
     */
    public static boolean firstNonNullBoolean(final Boolean value, final Boolean fallback) {
        if (value != null) {
            return (boolean)value;
        }
        return fallback;
    }

    /**
     * Null or empty input yields the shared immutable Collections.emptyList(), so adding to the
     * result throws. Otherwise the same instance is returned, not a copy.
     */
    public static <T> Collection<T> nullToEmptyCollection(final Collection<T> collection) {
        Object emptyList = collection;
        if (isNullOrEmptyCollection(collection)) {
            emptyList = Collections.emptyList();
        }
        return (Collection)emptyList;
    }

    public static double doubleOrDefault(final Double value, final double defaultValue) {
        if (value != null) {
            return value;
        }
        return defaultValue;
    }

    /**
     * Null, empty and unparsable text all give 0.0, so a parsed zero cannot be told apart from a
     * failure.
     */
    public static double parseDoubleSafe(final String text) {
        if (isNotEmptyText(text)) {
            try {
                return Double.parseDouble(text);
            }
            catch (NumberFormatException ex) {
                Logger2.logException(ex);
                return 0.0;
            }
        }
        return 0.0;
    }

    /**
     * The defaultValue is narrowed to float. The locale fallback parses only a leading number, and
     * its result depends on the locale. With a decimal comma "1,5" gives 1.5, but where the comma
     * is grouping it gives 15.
     */
    public static float parseFloatSafe(final String text, final double defaultValue) {
        float defaultFloat = (float)defaultValue;
        try {
            return Float.parseFloat(text);
        }
        catch (NumberFormatException ex) {
            // Fall back to the locale's number format, e.g. a decimal comma
            final NumberFormat instance = NumberFormat.getInstance();
            try {
                return instance.parse(text).floatValue();
            }
            catch (ParseException ex2) {
                Logger2.logException(ex2);
                return defaultFloat;
            }
        }
    }

    public static int intOrDefault(final Integer value, final int defaultValue) {
        if (value != null) {
            return value;
        }
        return defaultValue;
    }

    /**
     * Unlike parseDoubleSafe, failures are not logged. Text such as "12.5" gives 0.
     */
    public static int parseIntSafe(final String text) {
        if (isNotEmptyText(text)) {
            try {
                return Integer.parseInt(text);
            }
            catch (NumberFormatException ex) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Returns true only when view is non-null and the consumer finished. Consumer exceptions are
     * logged and not rethrown.
     */
    public static <T extends View> boolean applyToView(final T view, final Consumer<? super T> consumer) {
        if (view != null) {
            try {
                consumer.accept(view);
                return true;
            }
            catch (Exception ex) {
                Logger2.logException(ex);
                return false;
            }
        }
        return false;
    }

    public static <T> boolean applyToValue(final T value, final Consumer<? super T> consumer) {
        if (value != null) {
            try {
                consumer.accept(value);
                return true;
            }
            catch (Exception ex) {
                Logger2.logException(ex);
                return false;
            }
        }
        return false;
    }

    /**
     * Unlike nullToEmptyCollection, this returns a new mutable ArrayList for null or empty input.
     */
    public static List nullToEmptyList(final List list) {
        Object emptyList = list;
        if (isNullOrEmptyCollection(list)) {
            emptyList = new ArrayList();
        }
        return (List)emptyList;
    }

    public static long longOrDefault(final Long value, final long defaultValue) {
        if (value != null) {
            return value;
        }
        return defaultValue;
    }

    /**
     * Always returns a new HashMap, so the caller can change it without touching the input. The
     * copy is shallow.
     */
    public static Map copyMap(final Map map) {
        HashMap<Object, Object> hashMap;
        if (isNullOrEmptyMap(map)) {
            hashMap = new HashMap<>();
        }
        else {
            hashMap = new HashMap<>(map);
        }
        return hashMap;
    }

    /**
     * defaultValue is returned when the input is null, when function throws, or when function returns null.
     */
    public static <T, R> R mapOrDefault(T value, final Function<? super T, ? extends R> function, final R defaultValue) {
        if (value != null) {
            try {
                R result = function.apply(value);
                return firstNonNull(result, defaultValue);
            }
            catch (Exception ex) {
                Logger2.logException(ex);
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * Any failure in buildCategory gives a Category with group, public and user all false.
     */
    public static Category parseCategory(final String text) {
        try {
            return AppPreferences.buildCategory(text);
        }
        catch (Exception ex) {
            return new Category.Builder().group(false).thePublic(false).user(false).build();
        }
    }

    public static <T> T firstNonNull(final T value, final T fallback) {
        if (value != null) {
            return value;
        }
        return fallback;
    }

    public static boolean isEmpty(final Collection collection) {
        return isNullOrEmptyCollection(collection);
    }

    public static boolean isEmpty(final CharSequence text) {
        return isNullOrEmptyText(text);
    }

    public static boolean isNotEmpty(final Collection collection) {
        return isNotEmptyCollection(collection);
    }

    public static boolean isNotEmpty(final CharSequence text) {
        return !isNullOrEmptyText(text);
    }

    public static boolean isEmptyCollection(final Collection collection) {
        return isNullOrEmptyCollection(collection);
    }

    public static boolean isEmptyText(final CharSequence text) {
        return isNullOrEmptyText(text);
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(final CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }

    /**
     * True when the collection holds at least one element.
     */
    public static boolean hasValues(final Collection collection) {
        return isNotEmptyCollection(collection);
    }

    /**
     * The same collection, or an empty one for null. The empty one can't be changed.
     */
    public static Collection nullToEmpty(final Collection collection) {
        return nullToEmptyCollection(collection);
    }

    /**
     * The same list, or an empty one for null. The empty one can't be changed.
     */
    public static List listOrEmpty(final List list) {
        return list == null ? Collections.emptyList() : list;
    }

    public static String nonNullString(final String text) {
        return nullToEmptyString(text);
    }

    /**
     * Runs the consumer on value when value is non-null; see applyToValue.
     */
    public static <T> boolean ifNotNull(final T value, final Consumer<? super T> consumer) {
        return applyToValue(value, consumer);
    }

    /**
     * The function's result for value, or defaultValue; see mapOrDefault.
     */
    public static <T, R> R applyOrDefault(final T value, final Function<? super T, ? extends R> function, final R defaultValue) {
        return mapOrDefault(value, function, defaultValue);
    }

    public static Object getFirstOrDefault(final Collection collection, final Object defaultValue) {
        return firstOrDefault(collection, defaultValue);
    }

    public static Object getOrDefault(final Object value, final Object defaultValue) {
        return firstNonNull(value, defaultValue);
    }

    public static <T> T valueOrDefault(final T value, final T defaultValue) {
        return value != null ? value : defaultValue;
    }

    /**
     * Null-safe equals: two nulls are equal, null and a value are not.
     */
    public static boolean areEqual(final Object a, final Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEqual(final Object a, final Object b) {
        return areEqual(a, b);
    }

    public static boolean safeEquals(final Object a, final Object b) {
        return areEqual(a, b);
    }

    /**
     * The string resource formatted with the arguments; see getFormattedString.
     */
    public static String formatString(final Context context, final int resId, final Object... args) {
        return getFormattedString(context, resId, args);
    }
}
