/*
 * Holds one activity record to be sent: a start time and optional end time, required activity,
 * type and acquisition labels, and optional measurements, companions, location and segments, which
 * default to null or empty.
 */
package com.fenveria.model

import java.util.Date

data class MoveToUpload(
    val time: Date,
    val endTime: Date?,
    val originId: String?,
    val source: String?,
    val activity: String,
    val type: String,
    val acquisition: String,
    val duration: Float? = null,
    val companions: List<Entity> = emptyList(),
    val distance: Float? = null,
    val speed: Float? = null,
    val ascent: Float? = null,
    val descent: Float? = null,
    val heartRate: Int? = null,
    val location: SimpleLocation? = null,
    val segments: List<Segment>? = null
)
