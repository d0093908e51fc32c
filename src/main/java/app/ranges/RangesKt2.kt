/*
 * Extension helpers that build ranges and progressions and clamp numbers to bounds.
 */
package app.ranges

// An exclusive bound of Int.MIN_VALUE leaves nothing below it, so the range is empty.
fun Int.until(to: Int): IntRange2 {
    // For example, 3.until(6) gives 3..5.
    return if (to <= Int.MIN_VALUE) IntRange2.empty else IntRange2(this, to - 1)
}

fun Int.coerceAtLeast(another: Int): Int = if (this < another) another else this

fun Float.coerceAtLeast(another: Float): Float = if (this < another) another else this

fun Double.coerceAtMost(another: Double): Double = if (this > another) another else this

fun Int.coerceAtMost(another: Int): Int = if (this > another) another else this

fun Long.coerceAtMost(another: Long): Long = if (this > another) another else this

/**
 * For example, 1.coerceIn(2, 8) gives 2 and 5.coerceIn(2, 8) gives 5.
 */
fun Int.coerceIn(min: Int, max: Int): Int = if (min > max) {
    throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $max is less than minimum $min.")
} else if (this < min) min else if (this > max) max else this

infix fun Int.downTo(to: Int) = IntProgression.fromClosedRange(this, to, -1)

fun IntProgression.step(step: Int): IntProgression {
    checkStepIsPositive(step > 0, step)

    // The new step takes the sign of the existing one, so (10 downTo 1).step(3) keeps counting
    // down: 10, 7, 4, 1.
    return IntProgression.fromClosedRange(first, last, if (this.step > 0) step else -step)
}
