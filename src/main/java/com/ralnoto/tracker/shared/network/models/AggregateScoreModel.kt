package com.ralnoto.tracker.shared.network.models

/**
 * An aggregate of a score over all users: its mean, lowest and highest value and the number of
 * values it was computed from.
 */
data class AggregateScoreModel(
    val mean: Double? = null,
    val min: Double? = null,
    val max: Double? = null,
    val count: Int? = null
)
