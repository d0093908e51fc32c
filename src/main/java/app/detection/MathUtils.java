package app.detection;

/**
 * General math-related and numeric utility functions.
 */
public abstract class MathUtils {

    /**
     * Calculates the distance between two points.
     *
     * @return The {@link Float distance}.
     * @see #intDistance(int, int, int, int)
     */
    public static float floatDistance(float aX, float aY, float bX, float bY) {
        // Float arithmetic throughout, so no overflow before the square root; very large
        // coordinates lose precision instead.
        float xDiff = aX - bX;
        float yDiff = aY - bY;
        return (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);
    }

    /**
     * Calculates the distance between two points with integer coordinates.
     *
     * @return The {@link Float distance}.
     * @see #floatDistance(float, float, float, float)
     */
    public static float intDistance(int aX, int aY, int bX, int bY) {
        // Differences and squares are computed in int, so the squared sum must stay below
        // Integer.MAX_VALUE, i.e. differences of about 46340 or less per axis.
        int xDiff = aX - bX;
        int yDiff = aY - bY;
        return (float) Math.sqrt((xDiff * xDiff + yDiff * yDiff));
    }

    /**
     * Rounds a float to a nearest integer value.
     *
     * @return The rounded value, {@link Integer}.
     */
    public static int round(float value) {
        // The cast truncates toward zero, so the offset is signed to round half away from zero:
        // 2.5 gives 3, -2.5 gives -3, 2.4 gives 2.
        return (int) (value + (value < 0.0f ? -0.5f : 0.5f));
    }

    /**
     * Performs division rounding <em>up</em>. Works for positive integer values only.
     *
     * @return Rounded {@link Integer}.
     */
    public static int ceilDiv(int dividend, int divisor) {
        // Example: 7 / 2 becomes (7 + 1) / 2 = 4, while 8 / 2 stays 4. A zero divisor throws
        // ArithmeticException.
        return (dividend + divisor - 1) / divisor;
    }

    /**
     * Sums all values of the array.
     */
    public static int sum(final int[] values) {
        int total = 0;
        int value;
        // Each value is read in the body and added in the update clause; an empty array returns 0.
        for (int length = values.length, index = 0; index < length; total += value, ++index) {
            value = values[index];
        }
        return total;
    }
}
