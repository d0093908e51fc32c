/*
 * Orders messages newest first by comparing inheritedTime, then time, then order, each in
 * descending order with a null value placed after any set value. Null message objects come before
 * all others.
 */
package app.messages2

import messages3.MessageDomainModel

class MessageComparator : Comparator<MessageDomainModel?> {
    /**
     * A negative result puts a first: for times 5 and 3, 5.compareTo(3) is positive, and negating
     * it makes the newer a come first.
     */
    private fun compareByTime(a: MessageDomainModel, b: MessageDomainModel): Int {
        val timeA = a.time
        val timeB = b.time

        return if (timeA == null) {
            if (timeB == null) 0 else 1
        } else if (timeB == null) {
            -1
        } else {
            -1 * timeA.compareTo(timeB)
        }
    }

    /**
     * Works like compareByTime but on inheritedTime, which is the first key checked.
     */
    private fun compareByInheritedTime(a: MessageDomainModel, b: MessageDomainModel): Int {
        val inheritedTimeA = a.inheritedTime
        val inheritedTimeB = b.inheritedTime

        return if (inheritedTimeA == null) {
            if (inheritedTimeB == null) 0 else 1
        } else if (inheritedTimeB == null) {
            -1
        } else {
            -1 * inheritedTimeA.compareTo(inheritedTimeB)
        }
    }

    /**
     * This is the last tie-breaker, so messages equal on both times fall back to a descending
     * order, with a null order placed last.
     */
    private fun compareByOrder(a: MessageDomainModel, b: MessageDomainModel): Int {
        val orderA = a.order
        val orderB = b.order

        return if (orderA == null) {
            if (orderB == null) 0 else 1
        } else if (orderB == null) {
            -1
        } else {
            -1 * orderA.compareTo(orderB)
        }
    }

    override fun compare(a: MessageDomainModel?, b: MessageDomainModel?): Int {
        return when {
            // Two nulls are equal, and a null message sorts before a non-null one.
            a == null -> if (b == null) 0 else -1
            b == null -> 1
            else -> {
                // Each later key is consulted only when every earlier one returns 0.
                val inheritedTimeCompare = compareByInheritedTime(a, b)
                if (inheritedTimeCompare == 0) {
                    val timeCompare = compareByTime(a, b)
                    if (timeCompare == 0) {
                        compareByOrder(a, b)
                    } else {
                        timeCompare
                    }
                } else {
                    inheritedTimeCompare
                }
            }
        }
    }
}
