package com.norvolio.network.models

/**
 * Quits a joined goal: its status becomes abandoned.
 */
data class QuitGoalRequestBody(
    val status: String = GoalStatus.ABANDONED.statusName,
)
