/*
 * Static helpers that filter, map, search, sample and split lists and collections, using Guava
 * predicates and RxJava functions as callbacks. filterInto, mapCollection and mapIterator log any
 * exception from the callback and skip that item, so their results can be shorter than the input.
 * moveToIndex and removeMatching change the list they are given. sampleEvenly can return its input
 * list itself, while the other list-returning helpers build new lists.
 */
package com.ralnoto.tracker.legacy.utils;

import io.reactivex.functions.Function;

import com.google.common.base.Predicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Helpers for list and collection transformations.
 */
public abstract class CollectionUtils {

    /**
     * A null getter copies every item into out. Otherwise an item is added only when the getter
     * returns true; if the getter throws or returns null or a non-Boolean, the exception is logged
     * and the item skipped.
     */
    public static void filterInto(Function getter, List in, List out) {
        if (getter == null) {
            out.addAll(in);
        } else {
            for (Object o : in) {
                try {
                    if ((Boolean) getter.apply(o)) {
                        //noinspection unchecked
                        out.add(o);
                    }
                } catch (Exception e) {
                    Logger2.logException(e);
                }
            }
        }
    }

    /**
     * Null input items are skipped before the getter is called, so they produce no output; a null
     * returned by the getter is kept.
     */
    @SuppressWarnings({"unchecked", "TryWithIdenticalCatches"})
    public static List mapCollection(Collection in, Function getter) {
        List result = new ArrayList();
        for (Object outerItemObj : in) {
            if (outerItemObj == null) {
                continue;
            }
            try {
                Object mappedItem = getter.apply(outerItemObj);
                result.add(mappedItem);
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }
        return result;
    }

    /**
     * Unlike mapCollection, this passes null items to the getter. An exception from next or from
     * the getter is logged and that item is left out.
     */
    @SuppressWarnings({"unchecked", "TryWithIdenticalCatches"})
    public static List mapIterator(Iterator in, Function getter) {
        List result = new ArrayList();
        Object o;
        while (in.hasNext()) {
            try {
                o = in.next();
                Object mappedItem = getter.apply(o);
                result.add(mappedItem);
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }
        return result;
    }

    /**
     * The container must hold only non-null Strings; a null value never matches.
     */
    @SuppressWarnings("unchecked")
    public static boolean containsIgnoreCase(String value, List container) {
        for (String item : (List<String>) container) {
            if (item.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates an empty list of the given class through its no-argument constructor and copies the
     * items into it. If instantiation fails, the fixed-size Arrays.asList view is returned
     * instead, so callers cannot count on being able to add to it.
     */
    private static List asListOfType(final Object[] items, final Class type) {

        List result = Arrays.asList(items);

        try {
            final List resultType = (List) type.newInstance();
            resultType.addAll(result);
            result = resultType;
        } catch (InstantiationException e) {
            // possible with some classes, so we keep plain list as a fallback
        } catch (IllegalAccessException e) {
            // keep plain list as a fallback
        }

        return result;

    }

    /**
     * Keeps the input order and leaves the input unchanged.
     */
    public static <T> List<T> filterList(Collection<T> in, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (T inlet : in) {
            if (predicate.apply(inlet)) {
                out.add(inlet);
            }
        }
        return out;
    }

    /**
     * Null items are dropped before the predicate sees them.
     */
    public static List filterNonNull(Collection in, Predicate predicate) {
        return filterList(in, input -> testNonNull(predicate, input));
    }

    private static boolean testNonNull(Predicate predicate, Object input) {
        return input != null && predicate.apply(input);
    }

    private static boolean testNonNullForIndex(Predicate predicate, Object input) {
        return input != null && predicate.apply(input);
    }

    private static boolean testNonNullForFind(Predicate predicate, Object input) {
        return input != null && predicate.apply(input);
    }

    /**
     * Picks roughly evenly spaced items and always ends with the last one. For 10 items and a
     * sample size of 4, the step is 2.5 and the rounded indices are 0, 3, 5 and 8; index 9 is then
     * appended, giving five items. A list shorter than the sample size is returned as is.
     */
    public static List sampleEvenly(List list, int sampleSize) {
        if (list.size() < sampleSize) {
            return list;
        }

        final float step = (float) list.size() / sampleSize;
        List result = new ArrayList();
        float currentIndex = 0;

        while (currentIndex < list.size() - 1) {
            result.add(list.get(Math.round(currentIndex)));
            currentIndex += step;
        }

        result.add(list.get(list.size() - 1));

        return result;
    }

    /**
     * Moves object to index within the same list. The index is checked against the size before
     * removal and then clamped, so moving a in [a, b, c] to 3 gives [b, c, a]. A list without the
     * object, or with an index out of range, is returned unchanged.
     */
    public static List moveToIndex(List list, Object object, int index) {
        if (list.contains(object) && index >= 0 && index <= list.size()) {
            list.remove(object);
            list.add(Math.min(index, list.size()), object);
        }

        return list;
    }

    /**
     * Draws random indices until min(sampleSize, size) distinct ones are held; keying by index
     * makes repeated draws harmless. An empty list gives an empty result, and the returned order
     * is HashMap order, not list order.
     */
    public static List randomSample(List list, int sampleSize) {
        Map map = new HashMap();
        final int size = Math.min(sampleSize, list.size());
        final Random random = new Random();
        while (map.size() != size) {
            final int index = random.nextInt(list.size());
            if (map.get(index) == null) {
                map.put(index, list.get(index));
            }
        }
        return new ArrayList<>(map.values());
    }

    /**
     * Removes through the iterator, so the collection's iterator must support remove. Returns true
     * if at least one item was removed.
     */
    public static boolean removeMatching(Collection c, Predicate predicate) {
        boolean removed = false;
        final Iterator i = c.iterator();
        while (i.hasNext()) {
            final Object testing = i.next();
            if (predicate.apply(testing)) {
                i.remove();
                removed = true;
            }
        }
        return removed;
    }

    /**
     * Returns null when nothing matches, which callers cannot tell apart from a matched null item.
     */
    public static <T> T findFirst(Collection<T> collection, Predicate<? super T> predicate) {
        T first = null;
        for (T item : collection) {
            if (predicate.apply(item)) {
                first = item;
                break;
            }
        }
        return first;
    }

    /**
     * The index counts positions in iteration order; -1 means no match.
     */
    public static int indexOfFirst(Collection collection, Predicate predicate) {
        int index = 0;
        for (Object item : collection) {
            if (predicate.apply(item)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    public static int indexOfFirstNonNull(Collection c, Predicate predicate) {
        return indexOfFirst(c, input -> testNonNullForIndex(predicate, input));
    }

    public static Object findFirstNonNull(Collection c, Predicate predicate) {
        return findFirst(c, input -> testNonNullForFind(predicate, input));
    }

    public static List partition(List in, int maxListSize) {
        return partitionInto(in, maxListSize, ArrayList.class);
    }

    /**
     * Splits into ceil(n / maxListSize) consecutive chunks, each copied into a new list of the
     * given type. Seven items with a size of 3 give chunks of 3, 3 and 1, and an empty input gives
     * an empty result.
     */
    public static List partitionInto(List in, int maxListSize, Class type) {
        if (maxListSize <= 0) {
            throw new IllegalArgumentException("maxListSize must be greater than zero");
        }

        final Object[] array = in.toArray();
        final int splitToListNumber = (int) Math.ceil((double) array.length / maxListSize);
        final List<List<?>> result = new ArrayList<>(splitToListNumber);

        for (int i = 0; i < splitToListNumber; i++) {
            final int startIndex = maxListSize * i;
            final int endIndex = Math.min(maxListSize * i + maxListSize, array.length);
            final Object[] subArray = Arrays.copyOfRange(array, startIndex, endIndex);
            result.add(CollectionUtils.asListOfType(subArray, type)); // fill result with sublists of the requested list type
        }

        return result;
    }

    /**
     * The registration coupon code of each country (ISO country code to code); a country without
     * one has no entry.
     */
    public static final Map<String, String> couponCodes = new HashMap<>();
}
