package com.norvolio.network.models

/**
 * One day of a joined goal's calendar: the date (yyyy-MM-dd), the value reached that day and the
 * day's status (see GoalCalendarStatus).
 */
data class GoalCalendarDateModel(
    val date: String = "",
    val value: Double = 0.0,
    val status: String? = null,
) {
    val isComplete: Boolean get() = status == GoalCalendarStatus.COMPLETE.statusName
}
