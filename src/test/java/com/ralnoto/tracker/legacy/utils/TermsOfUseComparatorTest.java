/*
 * Each comparator takes the expected terms first and the accepted terms second. isSubsetOf is true
 * when every key=value pair of the first appears in the second. Pairs are split on semicolons,
 * with spaces and pair order ignored. Text that is not made of pairs is compared whole.
 */
package com.ralnoto.tracker.legacy.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rule that decides whether the user must accept the terms of use again. */
@RunWith(RobolectricTestRunner.class)
public class TermsOfUseComparatorTest {

    @Test
    public void acceptedTermsMayCarryExtraKeys() {
        assertTrue(new TermsOfUseComparator("v=2", "v=2; lang=en").isSubsetOf());
        // Spaces around keys, values and separators are ignored, and the pairs need not come in
        // the same order.
        assertTrue(new TermsOfUseComparator(" v = 2 ;lang=en", "lang=en;v=2").isSubsetOf());
    }

    @Test
    public void aChangedOrMissingKeyNeedsNewAcceptance() {
        assertFalse(new TermsOfUseComparator("v=3", "v=2; lang=en").isSubsetOf());
        // The expected lang=de is absent from the accepted terms, so the check fails even though v
        // matches.
        assertFalse(new TermsOfUseComparator("v=2; lang=de", "v=2").isSubsetOf());
    }

    @Test
    public void unstructuredTermsCompareAsWholeText() {
        assertTrue(new TermsOfUseComparator("2024-01", "2024-01").isSubsetOf());
        assertFalse(new TermsOfUseComparator("2024-02", "2024-01").isSubsetOf());
        // No expected terms from the backend always passes.
        assertTrue(new TermsOfUseComparator(null, "v=1").isSubsetOf());
    }
}
