/*
 * Holds one step-count sample parsed by Gson, filling the SampleNetwork fields plus a step total;
 * unlike the sleep sample, its endTime is non-null.
 */
package com.fenveria.network.model

import java.util.Date
import com.google.gson.annotations.SerializedName

/**
 * The null default for source applies only when this class is built directly in Kotlin with that
 * argument omitted.
 */
data class StepSampleNetwork(
    @SerializedName("operation") override val operation: String,
    @SerializedName("type") override val type: String,
    @SerializedName("originId") override val originId: String,
    @SerializedName("source") override val source: String? = null,
    @SerializedName("time") override val time: Date,
    @SerializedName("endTime") override val endTime: Date,
    @SerializedName("steps") val steps: Int
) : SampleNetwork()
