/*
 * Carries an icon key plus actual and apparent temperature values read from JSON by Gson.
 */
package com.fenveria.network.model

import com.google.gson.annotations.SerializedName

data class WeatherNetwork(
        @SerializedName("icon")
        val icon: String,
        @SerializedName("temperature")
        val temperature: Float,
        @SerializedName("apparentTemperature")
        val apparentTemperature: Float)
