/*
 * Checks the int ranges and progressions built by until, downTo and step, including their empty
 * cases, direction and how the last value is clipped.
 */
package app.ranges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RangesKt2Test {

    @Test
    public void untilExcludesTheEndAndIsEmptyBelowMinValue() {
        // The end is excluded, so 3 until 6 is 3, 4, 5.
        IntRange2 range = RangesKt2Kt.until(3, 6);
        assertEquals(3, range.getFirst());
        assertEquals(5, range.getLast());
        // No int is below MIN_VALUE, so the range is empty instead of wrapping around.
        assertTrue(RangesKt2Kt.until(3, Integer.MIN_VALUE).isEmpty());
    }

    @Test
    public void stepKeepsTheDirectionAndEndsOnTheLastReachedValue() {
        // step takes a positive size and keeps the descending direction as a negative step.
        IntProgression down = RangesKt2Kt.step(RangesKt2Kt.downTo(10, 1), 3);
        assertEquals(10, down.getFirst());
        assertEquals(1, down.getLast());
        assertEquals(-3, down.getStep());

        // 10, 7, 4: the next value, 1, is below 2
        assertEquals(4, RangesKt2Kt.step(RangesKt2Kt.downTo(10, 2), 3).getLast());
        // 1, 5, 9
        assertEquals(9, IntProgression.Companion.fromClosedRange(1, 10, 4).getLast());
    }

    @Test(expected = IllegalArgumentException.class)
    public void stepMustBePositive() {
        // A step of zero throws IllegalArgumentException.
        RangesKt2Kt.step(RangesKt2Kt.downTo(10, 1), 0);
    }

    @Test
    public void emptyRangesAreAllEqual() {
        // Any two empty ranges are equal, whatever their bounds, and all of them hash to -1.
        assertEquals(new IntRange2(5, 1), new IntRange2(9, 0));
        assertEquals(-1, new IntRange2(5, 1).hashCode());
    }
}
