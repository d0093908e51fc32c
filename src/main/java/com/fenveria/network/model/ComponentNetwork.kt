package com.fenveria.network.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Three integer parts: feelings, lifestyle and body. None is nullable or defaulted.
 */
data class ComponentNetwork(
    @c_2("feelings")
    val feelings: Int,
    @c_2("lifestyle")
    val lifestyle: Int,
    @c_2("body")
    val body: Int
)
