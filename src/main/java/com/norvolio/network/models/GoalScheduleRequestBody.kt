package com.norvolio.network.models

/**
 * Sets a reminder schedule's time of day (UTC).
 */
data class GoalScheduleRequestBody(val time: String)
