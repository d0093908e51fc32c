package com.norvolio.network.models

/**
 * Replaces a joined goal's calendar with these days.
 */
data class CheckInGoalRequestBody(
    val calendar: List<GoalCalendarDateModel>,
)
