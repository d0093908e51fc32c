/*
 * Pairs a minimum and maximum LocationNetwork under JSON keys min and max.
 */
package com.fenveria.network.model

import com.google.gson.annotations.SerializedName

data class BoundsNetwork(
    @SerializedName("min")
    val min: LocationNetwork,
    @SerializedName("max")
    val max: LocationNetwork
)
