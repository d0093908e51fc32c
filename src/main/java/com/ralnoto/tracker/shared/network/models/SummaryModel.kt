package com.ralnoto.tracker.shared.network.models

/**
 * A user's activity summary: time asleep and moving (seconds), energy (joules), steps, distance
 * and ascent (metres), number of workouts. A value the server does not send stays null.
 */
data class SummaryModel(
    val asleep: Long? = null,
    val energy: Double? = null,
    val steps: Long? = null,
    val distance: Double? = null,
    val duration: Long? = null,
    val workouts: Long? = null,
    val ascent: Double? = null
)
