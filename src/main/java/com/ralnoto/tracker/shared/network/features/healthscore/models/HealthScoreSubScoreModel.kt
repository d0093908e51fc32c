package com.ralnoto.tracker.shared.network.features.healthscore.models

/**
 * The health score's sub-scores per domain.
 */
data class HealthScoreSubScoreModel(
    val movement: Float? = null,
    val nutrition: Float? = null,
    val indulgences: Float? = null,
    val stress: Float? = null,
    val sleep: Float? = null,
    val mindfulness: Float? = null
)
