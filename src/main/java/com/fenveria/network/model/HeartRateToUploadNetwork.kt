/*
 * Shapes a resting heart-rate value for upload as a BaseUploadResource.
 */
package com.fenveria.network.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * originId is a var, so it can be reassigned after construction; kind defaults to null.
 */
data class HeartRateToUploadNetwork(
    @SerializedName("time") override val time: Date,
    @SerializedName("resting") val resting: Int,
    @SerializedName("originId") override var originId: String,
    @SerializedName("source") override val source: String,
    @SerializedName("kind") val kind: String? = null
) : BaseUploadResource()
