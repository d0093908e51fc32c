/*
 * Pairs a duration with a latitude and longitude, all read as Float.
 */
package com.fenveria.network.model

import com.google.gson.annotations.SerializedName

data class IntervalNetwork(
    @SerializedName("duration") val duration: Float,
    @SerializedName("lat") val lat: Float,
    @SerializedName("lng") val lng: Float
)
