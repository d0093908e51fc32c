/*
 * Holds one blood pressure reading from JSON, with systolic and diastolic as floats plus subject,
 * sharing, validity, times and links. It overrides id, time, originId, links and source from
 * BaseSourceNetwork.
 */
package com.fenveria.network.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Only originId and source are nullable, so these two keys may be absent from the JSON without
 * breaking the Kotlin types.
 */
data class BloodPressureNetwork(
    @SerializedName("id")
    override val id: String,

    @SerializedName("kind")
    val kind: String,

    @SerializedName("subject")
    val subject: EntityNetwork,

    @SerializedName("valid")
    val valid: Boolean,

    @SerializedName("sharing")
    val sharing: SharingNetwork,

    @SerializedName("modificationTime")
    val modificationTime: Date,

    @SerializedName("time")
    override val time: Date,

    @SerializedName("originId")
    override val originId: String?,

    @SerializedName("systolic")
    val systolic: Float,

    @SerializedName("diastolic")
    val diastolic: Float,

    @SerializedName("links")
    override val links: List<LinkNetwork>,

    @SerializedName(("source"))
    override val source: String?
) : BaseSourceNetwork()
