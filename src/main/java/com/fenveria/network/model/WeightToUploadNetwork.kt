/*
 * Holds a weight measurement for upload, serialized by Gson under the same keys used by
 * WeightNetwork.
 */
package com.fenveria.network.model

import java.util.Date
import com.google.gson.annotations.SerializedName

/**
 * originId is a var here, so it can be assigned before sending; fatMass and kind default to null.
 */
data class WeightToUploadNetwork(
    @SerializedName("time") override val time: Date,
    @SerializedName("mass") val mass: Float,
    @SerializedName("fatMass") var fatMass: Float? = null,
    @SerializedName("originId") override var originId: String?,
    @SerializedName("source") override val source: String?,
    @SerializedName("kind") val kind: String? = null,
) : BaseUploadResource()
