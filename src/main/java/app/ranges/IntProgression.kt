package app.ranges

/**
 * The ints from [first] by [step] up to [last], where [last] is the last value actually reached:
 * 1, 10 by 4 is 1, 5, 9, so last is 9. A step of 0 is not allowed.
 */
open class IntProgression(start: Int, endInclusive: Int, val step: Int) {
    init {
        if (step == 0) throw IllegalArgumentException("Step must be non-zero.")
        if (step == Int.MIN_VALUE) throw IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.")
    }

    val first: Int = start

    val last: Int = progressionLastElement(start, endInclusive, step)

    companion object {
        fun fromClosedRange(rangeStart: Int, rangeEnd: Int, step: Int): IntProgression =
            IntProgression(rangeStart, rangeEnd, step)

        /**
         * The last value from start by step that does not pass end; start itself when the
         * progression is empty.
         */
        private fun progressionLastElement(start: Int, end: Int, step: Int): Int = when {
            step > 0 -> if (start >= end) end else end - differenceModulo(end, start, step)
            else -> if (start <= end) end else end + differenceModulo(start, end, -step)
        }

        private fun mod(a: Int, b: Int): Int {
            val mod = a % b
            return if (mod >= 0) mod else mod + b
        }

        private fun differenceModulo(a: Int, b: Int, c: Int): Int = mod(mod(a, c) - mod(b, c), c)
    }
}

/**
 * A progression step must be positive, e.g. step(0) and step(-2) throw.
 */
internal fun checkStepIsPositive(isPositive: Boolean, step: Number) {
    if (!isPositive) throw IllegalArgumentException("Step must be positive, was: $step.")
}
