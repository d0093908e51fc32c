/*
 * Holds one heart-rate record as Gson maps it from JSON, with each key named by its
 * @SerializedName.
 */
package com.fenveria.network.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Overrides id, time, originId, links and source for BaseSourceNetwork; only source may be null,
 * and resting and maximum are whole numbers.
 */
data class HeartRateNetwork(
    @SerializedName("id") override val id: String,
    @SerializedName("kind") val kind: String,
    @SerializedName("subject") val subject: EntityNetwork,
    @SerializedName("valid") val valid: Boolean,
    @SerializedName("sharing") val sharing: SharingNetwork,
    @SerializedName("modificationTime") val modificationTime: Date,
    @SerializedName("time") override val time: Date,
    @SerializedName("originId") override val originId: String,
    @SerializedName("resting") val resting: Int,
    @SerializedName("maximum") val maximum: Int,
    @SerializedName("links") override val links: List<LinkNetwork>,
    @SerializedName("source") override val source: String?
) : BaseSourceNetwork()
