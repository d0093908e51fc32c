/*
 * Maps one JSON record, key by key through Gson's SerializedName annotations, onto an immutable
 * Kotlin data class that inherits from BaseSourceNetwork. It overrides five inherited properties
 * (id, time, originId, source, links) and nests other network models for the subject, sharing,
 * segments, samples, splits, companions, weather, media and location fields.
 */
package com.fenveria.network.model

import java.util.Date
import com.google.gson.annotations.SerializedName

/**
 * Gson builds this class without running its constructor, because a data class has no no-argument
 * constructor. So a key missing from the JSON leaves even a non-null type such as samples or
 * activity holding null. Nullable types mark the fields that callers are expected to check, such
 * as endTime and the numeric metrics.
 */
data class MoveNetwork(
    @SerializedName("id") override val id: String,
    @SerializedName("kind") val kind: String,
    @SerializedName("subject") val subject: EntityNetwork,
    @SerializedName("valid") val valid: Boolean,
    @SerializedName("sharing") val sharing: SharingNetwork,
    @SerializedName("modificationTime") val modificationTime: Date,
    @SerializedName("time") override val time: Date,
    @SerializedName("endTime") val endTime: Date?,
    @SerializedName("originId") override val originId: String?,
    @SerializedName("source") override val source: String?,
    @SerializedName("activity") val activity: String,
    @SerializedName("type") val type: String,
    @SerializedName("acquisition") val acquisition: String,
    @SerializedName("duration") val duration: Float?,
    @SerializedName("distance") val distance: Float?,
    @SerializedName("speed") val speed: Float?,
    @SerializedName("ascent") val ascent: Float?,
    @SerializedName("descent") val descent: Float?,
    @SerializedName("heartRate") val heartRate: Int?,
    @SerializedName("segments") val segments: List<SegmentNetwork>?,
    @SerializedName("energy") val energy: Float?,
    @SerializedName("power") val power: Float?,
    @SerializedName("normenergy") val normenergy: Float?,
    @SerializedName("normpower") val normpower: Double?,
    @SerializedName("location") val location: LocationNetwork?,
    @SerializedName("bounds") val bounds: BoundsNetwork?,
    @SerializedName("samples") val samples: List<ReceivedSampleNetwork>,
    @SerializedName("splits") val splits: List<SplitNetwork>,
    @SerializedName("companions") val companions: List<EntityNetwork>,
    @SerializedName("weather") val weather: WeatherNetwork?,
    @SerializedName("logLikelihood") val logLikelihood: Long?,
    @SerializedName("probability") val probability: Long?,
    @SerializedName("decision") val decision: String?,
    @SerializedName("classification") val classification: String,
    @SerializedName("media") val media: List<MediaNetwork>,
    @SerializedName("links") override val links: List<LinkNetwork>
) : BaseSourceNetwork()
