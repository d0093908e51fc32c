/*
 * Holds a coordinate pair with optional place details.
 */
package com.fenveria.network.model

import com.google.gson.annotations.SerializedName

/**
 * lat and lng are required Floats, while city, countryCode, continentCode and postalCode are
 * nullable.
 */
data class LocationNetwork(
    @SerializedName("lat") val lat: Float,
    @SerializedName("lng") val lng: Float,
    @SerializedName("city") val city: String?,
    @SerializedName("countryCode") val countryCode: String?,
    @SerializedName("continentCode") val continentCode: String?,
    @SerializedName("postalCode") val postalCode: String?
)
