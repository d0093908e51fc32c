package com.fenveria.network.model

import java.util.Date
import com.google.gson.annotations.SerializedName as c_2

data class SleepSampleNetwork(
    @c_2("operation") override val operation: String,
    @c_2("type") override val type: String,
    @c_2("originId") override val originId: String,
    @c_2("source") override val source: String,
    @c_2("time") override val time: Date,
    @c_2("endTime") override val endTime: Date?,
    @c_2("state") val state: String
) : SampleNetwork() {

    /**
     * Names the two known state strings; the state field stays a plain String, so other values
     * still fit.
     */
    enum class State(val state: String) {
        BED("bed"),
        ASLEEP("asleep")
    }
}
