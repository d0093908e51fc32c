/*
 * Declares an inclusive range whose default contains and isEmpty compare a value against both
 * bounds.
 */
package app.ranges

interface ClosedRange<T : Comparable<T>> {
    val endInclusive: T
    val start: T

    fun contains(value: T): Boolean = value >= start && value <= endInclusive

    fun isEmpty(): Boolean = start > endInclusive
}
