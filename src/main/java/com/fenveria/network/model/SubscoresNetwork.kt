/*
 * Holds eight integer subscores parsed by Gson, one per health area such as sleep, stress and
 * movement, in a plain data class with no base type.
 */
package com.fenveria.network.model

import com.google.gson.annotations.SerializedName

data class SubscoresNetwork(
    @SerializedName("nutrition") val nutrition: Int,
    @SerializedName("sleep") val sleep: Int,
    @SerializedName("wellness") val wellness: Int,
    @SerializedName("stress") val stress: Int,
    @SerializedName("obesity") val obesity: Int,
    @SerializedName("movement") val movement: Int,
    @SerializedName("depression") val depression: Int,
    @SerializedName("smoking") val smoking: Int
)
