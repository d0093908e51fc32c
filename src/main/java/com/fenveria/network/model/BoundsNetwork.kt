package com.fenveria.network.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both corners are required; neither min nor max has a default.
 */
data class BoundsNetwork(
    @c_2("min")
    val min: LocationNetwork,
    @c_2("max")
    val max: LocationNetwork
)
