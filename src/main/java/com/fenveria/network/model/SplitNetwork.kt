/*
 * Holds one split read by Gson: a value in the given unit, broken into a list of IntervalNetwork
 * entries.
 */
package com.fenveria.network.model

import com.google.gson.annotations.SerializedName

data class SplitNetwork(
    @SerializedName("unit") val unit: String,
    @SerializedName("value") val value: Float,
    @SerializedName("intervals") val intervals: List<IntervalNetwork>
)
