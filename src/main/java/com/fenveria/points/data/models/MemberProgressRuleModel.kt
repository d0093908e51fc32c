/*
 * Describes progress on one rule; every field is nullable, so callers must handle missing counts,
 * goals and labels.
 */
package com.fenveria.points.data.models

data class MemberProgressRuleModel(
    val achievementRuleId: String?,
    val completedConsecutivePeriods: Long?,
    val consecutivePeriods: Long?,
    val currentPeriodValue: Long?,
    val periodGoal: Long?,
    val periodType: String?,
    val trigger: String?,
    val type: String?
)
