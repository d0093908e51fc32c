/*
 * Wraps one optional per-member execution limit, which may be null.
 */
package com.fenveria.points.data.models

data class LimitModel(
    val executionsPerMember: ExecutionsPerMemberModel?
)
