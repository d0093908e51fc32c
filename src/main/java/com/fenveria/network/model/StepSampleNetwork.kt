package com.fenveria.network.model

import java.util.Date
import com.google.gson.annotations.SerializedName as c_2

/**
 * endTime is non-null here, unlike in SleepSampleNetwork; source may be left out and then is null.
 */
data class StepSampleNetwork(
    @c_2("operation") override val operation: String,
    @c_2("type") override val type: String,
    @c_2("originId") override val originId: String,
    @c_2("source") override val source: String? = null,
    @c_2("time") override val time: Date,
    @c_2("endTime") override val endTime: Date,
    @c_2("steps") val steps: Int
) : SampleNetwork()
