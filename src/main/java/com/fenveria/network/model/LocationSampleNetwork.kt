/*
 * Describes one location reading for network exchange, with Gson binding each property to the JSON
 * key in its SerializedName annotation. The shared sample fields override members of
 * SampleNetwork, while coordinates and accuracies belong to location alone.
 */
package com.fenveria.network.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * endTime and verticalAccuracy default to null when built from Kotlin; elevation and
 * horizontalAccuracy are nullable yet must be passed explicitly.
 */
data class LocationSampleNetwork(
    @SerializedName("operation")
    override val operation: String,

    @SerializedName("type")
    override val type: String,

    @SerializedName("originId")
    override val originId: String,

    @SerializedName("source")
    override val source: String,

    @SerializedName("time")
    override val time: Date,

    @SerializedName("endTime")
    override val endTime: Date? = null,

    /**
     * Latitude
     */
    @SerializedName("lat")
    val lat: Float,

    /**
     * Longitude
     */
    @SerializedName("lng")
    val lng: Float,
    /**
     * Altitude
     */
    @SerializedName("elevation")
    val elevation: Float?,

    /**
     * Horizontal accuracy
     */
    @SerializedName("horizontalAccuracy")
    val horizontalAccuracy: Float?,

    /**
     * Vertical accuracy
     */
    @SerializedName("verticalAccuracy")
    val verticalAccuracy: Float? = null

) : SampleNetwork()
