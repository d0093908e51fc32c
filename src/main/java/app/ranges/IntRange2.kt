/*
 * Inclusive Int range built as a step-1 progression, with start and endInclusive mapped to first
 * and last. Any range with first greater than last is empty.
 */
package app.ranges

class IntRange2(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1), ClosedRange<Int> {
    override val endInclusive: Int
        get() = this.last

    override val start: Int
        get() = this.first

    override fun contains(value: Int) = first <= value && value <= last

    override fun isEmpty() = first > last

    override fun equals(other: Any?): Boolean {
        // All empty ranges are equal whatever their bounds, so 1..0 equals 5..2. Non-empty ranges
        // must match on both first and last.
        return other is IntRange2 && (isEmpty() && other.isEmpty() || first == other.first && last == other.last)
    }

    /**
     * Empty ranges share the hash -1 so hashing agrees with equals. For example, 2..5 hashes to
     * 31*2+5 = 67.
     */
    override fun hashCode() =
        if (isEmpty()) -1 else 31 * first + last

    override fun toString() = "$first..$last"

    /** The first value of the range. */
    fun lowerBound() = first

    /** The last value of the range (inclusive). */
    fun upperBound() = last

    companion object {
        val empty = IntRange2(1, 0)
    }
}
