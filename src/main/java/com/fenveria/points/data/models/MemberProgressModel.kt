/*
 * Pairs a nullable completed count with nullable per-rule progress entries.
 */
package com.fenveria.points.data.models

data class MemberProgressModel(
    val completedCount: Long?,
    val rules: List<MemberProgressRuleModel>?
)
