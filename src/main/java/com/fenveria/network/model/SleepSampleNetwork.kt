/*
 * Holds one sleep sample parsed by Gson: the shared SampleNetwork fields, with endTime nullable so
 * a span may be left open, plus a raw state string.
 */
package com.fenveria.network.model

import java.util.Date
import com.google.gson.annotations.SerializedName

data class SleepSampleNetwork(
    @SerializedName("operation") override val operation: String,
    @SerializedName("type") override val type: String,
    @SerializedName("originId") override val originId: String,
    @SerializedName("source") override val source: String,
    @SerializedName("time") override val time: Date,
    @SerializedName("endTime") override val endTime: Date?,
    @SerializedName("state") val state: String
) : SampleNetwork() {

    /**
     * The state field is a plain String, so compare it with these constants' lowercase state
     * values rather than their enum names.
     */
    enum class State(val state: String) {
        BED("bed"),
        ASLEEP("asleep")
    }
}
