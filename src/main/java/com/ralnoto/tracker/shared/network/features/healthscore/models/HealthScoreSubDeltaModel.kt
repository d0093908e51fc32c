package com.ralnoto.tracker.shared.network.features.healthscore.models

/**
 * How much each domain changed the health score since the previous one.
 */
data class HealthScoreSubDeltaModel(
    val activity: Int? = null,
    val mindfulness: Int? = null,
    val sleep: Int? = null,
    val mentalWellbeing: Int? = null,
    val physicalHealth: Int? = null,
    val nutrition: Int? = null,
    val selfControl: Int? = null
)
