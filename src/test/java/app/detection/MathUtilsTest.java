/*
 * Pins down MathUtils' rounding, ceiling division and point distance with small worked cases.
 */
package app.detection;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MathUtilsTest {

    @Test
    public void roundsHalfAwayFromZero() {
        // -2.5 gives -3, so halves round away from zero rather than upward.
        assertEquals(3, MathUtils.round(2.5f));
        assertEquals(-3, MathUtils.round(-2.5f));
        assertEquals(2, MathUtils.round(2.4f));
    }

    @Test
    public void ceilDivRoundsUpOnlyWithARemainder() {
        // 7/2 is 3 remainder 1, which rounds up to 4; 8/2 has no remainder and stays 4.
        assertEquals(4, MathUtils.ceilDiv(7, 2));
        assertEquals(4, MathUtils.ceilDiv(8, 2));
    }

    @Test
    public void distanceOfIntAndFloatPointsAgree() {
        // A 3-4-5 triangle, for both the int and float variants.
        assertEquals(5f, MathUtils.intDistance(0, 0, 3, 4), 0f);
        assertEquals(5f, MathUtils.floatDistance(0f, 0f, 3f, 4f), 0f);
    }
}
