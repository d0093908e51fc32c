package com.norvolio.network.models

/**
 * One level of a catalog goal. duration and periodCount are null when the level takes the goal's.
 */
data class GoalLevelModel(
    val level: Int = 0,
    val importance: Double = 0.0,
    val duration: Int? = null,
    val levelDescription: String? = null,
    val levelInfo: String? = null,
    val levelFrequency: String? = null,
    val levelTitle: String? = null,
    val periodCount: Int? = null,
    val targetValue: Double? = null,
)
