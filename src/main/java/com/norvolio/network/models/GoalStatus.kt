package com.norvolio.network.models

/**
 * The state of a member's goal; statusName is how the goals resource writes it (status field and
 * statuses query).
 */
enum class GoalStatus(val statusName: String) {
    ONGOING("ongoing"),
    GRACE("grace"),
    COMPLETED("completed"),
    FAILED("failed"),
    ABANDONED("abandoned")
}
