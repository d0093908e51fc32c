package com.fenveria.model

/**
 * Represents a workout that describes a series of one or more [segments].
 */
data class Workout (
    /** Id of the workout. */
    val id: String,

    /** Start timestamp of this workout. */
    val startTime: Long,

    /** End timestamp of this workout. */
    val endTime: Long?,

    /** The type of activity this workout represents. */
    val activity: String,

    /** Segments of this workout. */
    val segments: List<Segment>,

    /** The total duration of the workout, optional. */
    val duration: Float? = null,

    /** The sum of all positive altitude changes of the workout, optional. */
    val ascent: Float? = null,

    /** The sum of all negative altitude changes of the workout (as positive values), optional. */
    val descent: Float? = null,

    /** The distance of the workout, optional. */
    val distance: Float? = null,

    /** The location when committing the workout, optional. */
    val location: SimpleLocation? = null

)
