package com.fenveria.network.model

import java.util.Date
import com.google.gson.annotations.SerializedName as c_2

/**
 * Unlike WeightNetwork, originId is mutable here, and kind defaults to null.
 */
data class WeightToUploadNetwork(
    @c_2("time") override val time: Date,
    @c_2("mass") val mass: Float,
    @c_2("fatMass") var fatMass: Float? = null,
    @c_2("originId") override var originId: String?,
    @c_2("source") override val source: String?,
    @c_2("kind") val kind: String? = null,
) : BaseUploadResource()
