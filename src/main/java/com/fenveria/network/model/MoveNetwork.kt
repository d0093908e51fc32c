package com.fenveria.network.model

import java.util.Date
import com.google.gson.annotations.SerializedName as c_2

/**
 * Five properties (id, time, originId, source and links) override members of BaseSourceNetwork, so
 * renaming or retyping them must match that class. Nullable properties may be null, but samples,
 * splits, companions and media are non-null lists, so no entries means an empty list rather than
 * null. Equality compares every property, including lists and dates.
 */
data class MoveNetwork(
    @c_2("id") override val id: String,
    @c_2("kind") val kind: String,
    @c_2("subject") val subject: EntityNetwork,
    @c_2("valid") val valid: Boolean,
    @c_2("sharing") val sharing: SharingNetwork,
    @c_2("modificationTime") val modificationTime: Date,
    @c_2("time") override val time: Date,
    @c_2("endTime") val endTime: Date?,
    @c_2("originId") override val originId: String?,
    @c_2("source") override val source: String?,
    @c_2("activity") val activity: String,
    @c_2("type") val type: String,
    @c_2("acquisition") val acquisition: String,
    @c_2("duration") val duration: Float?,
    @c_2("distance") val distance: Float?,
    @c_2("speed") val speed: Float?,
    @c_2("ascent") val ascent: Float?,
    @c_2("descent") val descent: Float?,
    @c_2("heartRate") val heartRate: Int?,
    @c_2("segments") val segments: List<SegmentNetwork>?,
    @c_2("energy") val energy: Float?,
    @c_2("power") val power: Float?,
    @c_2("normenergy") val normenergy: Float?,
    @c_2("normpower") val normpower: Double?,
    @c_2("location") val location: LocationNetwork?,
    @c_2("bounds") val bounds: BoundsNetwork?,
    @c_2("samples") val samples: List<ReceivedSampleNetwork>,
    @c_2("splits") val splits: List<SplitNetwork>,
    @c_2("companions") val companions: List<EntityNetwork>,
    @c_2("weather") val weather: WeatherNetwork?,
    @c_2("logLikelihood") val logLikelihood: Long?,
    @c_2("probability") val probability: Long?,
    @c_2("decision") val decision: String?,
    @c_2("classification") val classification: String,
    @c_2("media") val media: List<MediaNetwork>,
    @c_2("links") override val links: List<LinkNetwork>
) : BaseSourceNetwork()
