package com.fenveria.points.data.models

/**
 * One effect of a campaign rule, e.g. effect "give_points" with the points as text in pointsRule.
 */
data class EffectModel(
    val effect: String? = null,
    val pointsRule: String? = null
)
