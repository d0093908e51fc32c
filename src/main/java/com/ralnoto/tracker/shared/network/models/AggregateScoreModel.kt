package com.ralnoto.tracker.shared.network.models

/**
 * An aggregate of a health score over the user's peer group, as the "aggregates" resource of the
 * REST backend returns it: the mean score. A value the server does not send stays null.
 */
data class AggregateScoreModel(
    val mean: Double? = null
)
