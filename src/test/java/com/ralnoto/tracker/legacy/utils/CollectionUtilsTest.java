/*
 * Checks the list helpers of CollectionUtils on the ten integers 0 to 9. They split a list into
 * fixed-size chunks, sample it at even spacing, filter it, and find the first match for a
 * predicate.
 */
package com.ralnoto.tracker.legacy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CollectionUtilsTest {

    private static final List<Integer> TEN = Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9);

    @Test
    public void partitionSplitsIntoChunksOfAtMostTheGivenSizeInOrder() {
        // Ten items in chunks of four give 4, 4 and the remaining 2, in the source order. The
        // first chunk must be a java.util.ArrayList rather than a subList view of TEN.
        List parts = CollectionUtils.partition(TEN, 4);

        assertEquals(Arrays.asList(Arrays.asList(0, 1, 2, 3), Arrays.asList(4, 5, 6, 7), Arrays.asList(8, 9)), parts);
        assertTrue(parts.get(0) instanceof java.util.ArrayList);
    }

    @Test
    public void sampleEvenlyPicksRoundedStepsAndAlwaysTheLastItem() {
        // step 10 / 4 = 2.5: indices 0, 2.5 -> 3, 5, 7.5 -> 8, then the last index 9
        assertEquals(Arrays.asList(0, 3, 5, 8, 9), CollectionUtils.sampleEvenly(TEN, 4));
    }

    @Test
    public void findsAndFiltersWithAPredicate() {
        assertEquals(Arrays.asList(0, 3, 6, 9), CollectionUtils.filterList(TEN, item -> ((Integer) item) % 3 == 0));
        // indexOfFirst gives the index of the first match, which is 4 for the value 4 here, and -1
        // when no item matches.
        assertEquals(4, CollectionUtils.indexOfFirst(TEN, item -> ((Integer) item) > 3));
        assertEquals(-1, CollectionUtils.indexOfFirst(TEN, item -> ((Integer) item) > 9));
    }
}
