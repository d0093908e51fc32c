/*
 * Carries body fields for upload, leaving out the id, links, creator, expiry and modification
 * times found in BodyNetwork.
 */
package com.fenveria.network.model

import java.util.Date
import com.google.gson.annotations.SerializedName

/**
 * originId is the only var here, so it can be set after construction; sharing and kind default to
 * null.
 */
data class BodyToUploadNetwork(
    @SerializedName("time")
    override val time: Date,
    @SerializedName("dateOfBirth")
    val dateOfBirth: String,
    @SerializedName("sex")
    val sex: String,
    @SerializedName("height")
    val height: Float,
    @SerializedName("originId")
    override var originId: String?,
    @SerializedName("source")
    override val source: String?,
    @SerializedName("sharing")
    val sharing: SharingNetwork? = null,
    @SerializedName("kind")
    val kind: String? = null

) : BaseUploadResource()
