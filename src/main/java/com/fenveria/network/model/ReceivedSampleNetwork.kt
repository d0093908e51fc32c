/*
 * Gson fills one received sample from JSON: a span from time to endTime, an integer segment, and
 * optional readings and position.
 */
package com.fenveria.network.model

import java.util.Date
import com.google.gson.annotations.SerializedName

/**
 * Only time, endTime and segment are non-nullable, so a sample that lacks a reading or lat/lng
 * decodes with that property null, not zero.
 */
data class ReceivedSampleNetwork(
        @SerializedName("time")
        val time: Date,
        @SerializedName("endTime")
        val endTime: Date,
        @SerializedName("segment")
        val segment: Int,
        @SerializedName("distance")
        val distance: Float?,
        @SerializedName("speed")
        val speed:  Float?,
        @SerializedName("ascent")
        val ascent:  Float?,
        @SerializedName("heartRate")
        val heartRate: Int?,
        @SerializedName("energy")
        val energy: Float?,
        @SerializedName("power")
        val power: Float?,
        @SerializedName("normenergy")
        val normenergy: Float?,
        @SerializedName("normpower")
        val normpower: Float?,
        @SerializedName("lat")
        val lat: Float?,
        @SerializedName("lng")
        val lng: Float?,
        @SerializedName("elevation")
        val elevation: Float?
)
