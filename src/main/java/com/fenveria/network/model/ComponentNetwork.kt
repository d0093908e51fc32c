/*
 * Holds three integer scores that Gson reads from matching JSON keys.
 */
package com.fenveria.network.model

import com.google.gson.annotations.SerializedName

data class ComponentNetwork(
    @SerializedName("feelings")
    val feelings: Int,
    @SerializedName("lifestyle")
    val lifestyle: Int,
    @SerializedName("body")
    val body: Int
)
