/*
 * Checks the static format and stripMask helpers of SsnFormatWatcher. Digits fill a 3-2-4 mask
 * with dashes between the groups, unfilled places show asterisks, and digits beyond the ninth are
 * dropped.
 */
package com.ralnoto.tracker.legacy.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SsnFormatWatcherTest {

    @Test
    public void digitsFillTheMaskAroundItsDashes() {
        assertEquals("123-45-****", SsnFormatWatcher.format("12345"));
        assertEquals("123-45-6789", SsnFormatWatcher.format("123456789"));
    }

    @Test
    public void digitsPastTheMaskAreDropped() {
        assertEquals("123-45-6789", SsnFormatWatcher.format("1234567890"));
    }

    @Test
    public void formattingAFormattedNumberKeepsIt() {
        // Formatting an already formatted value gives the same text, so format must skip the
        // dashes and asterisks in its input.
        assertEquals("123-4*-****", SsnFormatWatcher.format(SsnFormatWatcher.format("1234")));
        assertEquals("1234", SsnFormatWatcher.stripMask("123-4*-***"));
    }
}
