package com.norvolio.network.models

/**
 * The status of one day of a goal's calendar, as the goals resource writes it.
 */
enum class GoalCalendarStatus(val statusName: String) {
    COMPLETE("complete"),
    INCOMPLETE("incomplete")
}
