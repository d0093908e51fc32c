/*
 * Describes one heart-rate sample, keyed in JSON by the @SerializedName on each property.
 */
package com.fenveria.network.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * endTime and heartRate are nullable, and source defaults to null when a caller omits it.
 */
data class HeartRateSampleNetwork(
    @SerializedName("operation") override val operation: String,
    @SerializedName("type") override val type: String,
    @SerializedName("originId") override val originId: String,
    @SerializedName("source") override val source: String? = null,
    @SerializedName("time") override val time: Date,
    @SerializedName("endTime") override val endTime: Date?,
    @SerializedName("heartRate") val heartRate: Int?
    ): SampleNetwork()
