package com.fenveria.network.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * value is a number in unit; nothing here converts units or checks intervals.
 */
data class SplitNetwork(
    @c_2("unit") val unit: String,
    @c_2("value") val value: Float,
    @c_2("intervals") val intervals: List<IntervalNetwork>
)
