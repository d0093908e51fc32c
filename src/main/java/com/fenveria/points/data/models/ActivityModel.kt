/*
 * Holds an activity's start and end as nullable, unparsed strings.
 */
package com.fenveria.points.data.models

data class ActivityModel(
    val startsAt: String?,
    val endsAt: String?
)
