/*
 * Gson maps JSON keys onto the properties SampleNetwork declares, one SerializedName per property.
 */
package com.fenveria.network.model

import java.util.Date
import com.google.gson.annotations.SerializedName

/**
 * Only source, time and endTime may be null, and only Kotlin callers can leave out endTime.
 */
data class DeleteSampleNetwork(
    @SerializedName("operation") override val operation: String,
    @SerializedName("type") override val type: String,
    @SerializedName("originId") override val originId: String,
    @SerializedName("source") override val source: String?,
    @SerializedName("time") override val time: Date?,
    @SerializedName("endTime") override val endTime: Date? = null
) : SampleNetwork()
