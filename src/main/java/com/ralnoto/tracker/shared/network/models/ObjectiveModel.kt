package com.ralnoto.tracker.shared.network.models

/**
 * One objective of a goal message: the value reached so far and the value to reach.
 */
data class ObjectiveModel(
    val kind: String? = null,
    val value: Double? = null,
    val targetValue: Double? = null,
    val unit: String? = null
)
