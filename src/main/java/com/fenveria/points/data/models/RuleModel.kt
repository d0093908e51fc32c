/*
 * Wraps a nullable list of effects, where null differs from an empty list.
 */
package com.fenveria.points.data.models

data class RuleModel(
    val effects: List<EffectModel>?
)
