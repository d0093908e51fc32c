/*
 * Same shape as LimitModel: one nullable per-member executions value, nothing else.
 */
package com.fenveria.points.data.models

data class LimitUsageModel(
    val executionsPerMember: ExecutionsPerMemberModel?
)
