package com.fenveria.network.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * All eight subscores are non-null Ints; none is optional or fractional.
 */
data class SubscoresNetwork(
    @c_2("nutrition") val nutrition: Int,
    @c_2("sleep") val sleep: Int,
    @c_2("wellness") val wellness: Int,
    @c_2("stress") val stress: Int,
    @c_2("obesity") val obesity: Int,
    @c_2("movement") val movement: Int,
    @c_2("depression") val depression: Int,
    @c_2("smoking") val smoking: Int
)
