/*
 * Maps a weight record received from the network through Gson, with each JSON key fixed by
 * SerializedName so renaming a property does not change the wire format. It extends
 * BaseSourceNetwork and overrides its time, id, originId, links and source.
 */
package com.fenveria.network.model

import java.util.Date
import com.google.gson.annotations.SerializedName

/**
 * Only fatMass is mutable and nullable with a null default, so it is the one weight value that can
 * be absent or filled in after construction.
 */
data class WeightNetwork(
    @SerializedName("time") override val time: Date,
    @SerializedName("modificationTime") val modificationTime: Date,
    @SerializedName("subject") val subject: EntityNetwork,
    @SerializedName("kind") val kind: String,
    @SerializedName("id") override val id: String,
    @SerializedName("originId") override val originId: String?,
    @SerializedName("creator") val creator: EntityNetwork,
    @SerializedName("mass") val mass: Float,
    @SerializedName("fatMass") var fatMass: Float? = null,
    @SerializedName("links") override val links: List<LinkNetwork>,
    @SerializedName("client") val client: EntityNetwork,
    @SerializedName("valid") val valid: Boolean,
    @SerializedName("expirationTime") val expirationTime: Date,
    @SerializedName("sharing") val sharing: SharingNetwork,
    @SerializedName("source") override val source: String?
) : BaseSourceNetwork()
