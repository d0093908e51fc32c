package com.fenveria.points.data.models

/**
 * How often a member may execute a campaign in its period, how often they did, and what is left.
 */
data class ExecutionsPerMemberModel(
    val limitValue: Double? = null,
    val currentValue: Double? = null,
    val remaining: Double? = null
)
