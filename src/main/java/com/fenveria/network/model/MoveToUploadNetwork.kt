/*
 * Holds one movement record for upload, each property bound to a fixed JSON key by Gson's
 * SerializedName; time, originId and source override members of BaseUploadResource.
 */
package com.fenveria.network.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * endTime, activity, type, acquisition and segments have no default, so callers must pass them
 * (segments even when null); measurements, companions, location and kind default to null or an
 * empty list.
 */
data class MoveToUploadNetwork(
    @SerializedName("time") override val time: Date,
    @SerializedName("endTime") val endTime: Date?,
    @SerializedName("originId") override val originId: String?,
    @SerializedName("source") override val source: String?,
    @SerializedName("activity") val activity: String,
    @SerializedName("type") val type: String,
    @SerializedName("acquisition") val acquisition: String,
    @SerializedName("duration") val duration: Float? = null,
    @SerializedName("companions") val companions: List<EntityNetwork> = emptyList(),
    @SerializedName("distance") val distance: Float? = null,
    @SerializedName("speed") val speed: Float? = null,
    @SerializedName("ascent") val ascent: Float? = null,
    @SerializedName("descent") val descent: Float? = null,
    @SerializedName("heartRate") val heartRate: Int? = null,
    @SerializedName("location") val location: LocationNetwork? = null,
    @SerializedName("segments") val segments: List<SegmentNetwork>?,
    @SerializedName("kind") val kind: String? = null
) : BaseUploadResource()
