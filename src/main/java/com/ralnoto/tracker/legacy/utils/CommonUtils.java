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
     * Returns the first element in the collection's iteration order, or o when the collection is
     * null or empty. A null first element is returned as is, not replaced by o.
     */
    public static <T> T firstOrDefault(Collection collection, final T o) {
        if (isNotEmptyCollection(collection) && collection.iterator().hasNext()) {
            return (T) collection.iterator().next();
        }
        return o;
    }

    /**
     * n is the count and n2 the resource id. If n2 cannot be read as a plurals resource, it is
     * read as a plain string, and s is returned only when both lookups throw.
     */
    public static String getQuantityOrDefault(final Context context, final int n, final int n2, final String s) {
        try {
            return context.getResources().getQuantityString(n2, n);
        }
        catch (Exception ex) {
            try {
                return context.getResources().getString(n2);
            }
            catch (Exception ex2) {
                return s;
            }
        }
    }

    public static String getFormattedString(final Context context, final int n, final Object... array) {
        return getStringSafe(context, "", n, array);
    }

    /**
     * Any lookup or formatting failure is logged and returns s. getFormattedString passes "" as s.
     */
    public static String getStringSafe(final Context context, final String s, final int n, final Object... array) {
        try {
            return context.getString(n, array);
        }
        catch (Exception ex) {
            Logger2.logException(ex);
            return s;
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

    private static boolean isNotEmptyText(final String s) {
        return !isNullOrEmptyText(s);
    }

    public static boolean isNotEmptyCollection(final Collection collection) {
        return collection != null && !collection.isEmpty();
    }

    public static String nullToEmptyString(final String s) {
        if (s != null) {
            return s;
        }
        return "";
    }

    /**
     * When b is null, b2 must not be null, since unboxing it would throw NullPointerException.
     */
    public static boolean firstNonNullBoolean(final Boolean b, final Boolean b2) {
        if (b != null) {
            return (boolean)b;
        }
        return b2;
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

    public static double doubleOrDefault(final Double n, final double n2) {
        if (n != null) {
            return n;
        }
        return n2;
    }

    /**
     * Null, empty and unparsable text all give 0.0, so a parsed zero cannot be told apart from a
     * failure.
     */
    public static double parseDoubleSafe(final String s) {
        if (isNotEmptyText(s)) {
            try {
                return Double.parseDouble(s);
            }
            catch (NumberFormatException ex) {
                Logger2.logException(ex);
                return 0.0;
            }
        }
        return 0.0;
    }

    /**
     * The default n is narrowed to float. The locale fallback parses only a leading number, and
     * its result depends on the locale. With a decimal comma "1,5" gives 1.5, but where the comma
     * is grouping it gives 15.
     */
    public static float parseFloatSafe(final String s, final double n) {
        float n2 = (float)n;
        try {
            return Float.parseFloat(s);
        }
        catch (NumberFormatException ex) {
            // Fall back to the locale's number format, e.g. a decimal comma
            final NumberFormat instance = NumberFormat.getInstance();
            try {
                return instance.parse(s).floatValue();
            }
            catch (ParseException ex2) {
                Logger2.logException(ex2);
                return n2;
            }
        }
    }

    public static int intOrDefault(final Integer n, final int n2) {
        if (n != null) {
            return n;
        }
        return n2;
    }

    /**
     * Unlike parseDoubleSafe, failures are not logged. Text such as "12.5" gives 0.
     */
    public static int parseIntSafe(final String s) {
        if (isNotEmptyText(s)) {
            try {
                return Integer.parseInt(s);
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

    public static <T> boolean applyToValue(final T o, final Consumer<? super T> consumer) {
        if (o != null) {
            try {
                consumer.accept(o);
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

    public static long longOrDefault(final Long n, final long n2) {
        if (n != null) {
            return n;
        }
        return n2;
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
     * o is returned when the input is null, when function throws, or when function returns null.
     */
    public static <T, R> R mapOrDefault(T apply, final Function<? super T, ? extends R> function, final R o) {
        if (apply != null) {
            try {
                R result = function.apply(apply);
                return firstNonNull(result, o);
            }
            catch (Exception ex) {
                Logger2.logException(ex);
                return o;
            }
        }
        return o;
    }

    /**
     * Any failure in buildCategory gives a Category with group, public and user all false.
     */
    public static Category parseCategory(final String s) {
        try {
            return AppPreferences.buildCategory(s);
        }
        catch (Exception ex) {
            return new Category.Builder().group(false).thePublic(false).user(false).build();
        }
    }

    public static <T> T firstNonNull(final T o, final T o2) {
        if (o != null) {
            return o;
        }
        return o2;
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

    public static String nonNullString(final String s) {
        return nullToEmptyString(s);
    }

    /**
     * Runs the consumer on o when o is non-null; see applyToValue.
     */
    public static <T> boolean ifNotNull(final T o, final Consumer<? super T> consumer) {
        return applyToValue(o, consumer);
    }

    /**
     * The function's result for o, or defaultValue; see mapOrDefault.
     */
    public static <T, R> R applyOrDefault(final T o, final Function<? super T, ? extends R> function, final R defaultValue) {
        return mapOrDefault(o, function, defaultValue);
    }

    public static Object getFirstOrDefault(final Collection collection, final Object o) {
        return firstOrDefault(collection, o);
    }

    public static Object getOrDefault(final Object o, final Object defaultValue) {
        return firstNonNull(o, defaultValue);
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
