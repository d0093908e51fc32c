package com.norvolio.network.models

/**
 * What a goal measures: the target type (duration, steps, distance, ascent, descent, energy,
 * normenergy, count).
 */
data class GoalTargetModel(
    val type: String? = null,
)
