/*
 * Holds one sleep record read from JSON by Gson, with each property bound to its key through
 * @SerializedName; the five overridden properties let it be handled as a BaseSourceNetwork.
 */
package com.fenveria.network.model

import java.util.Date
import com.google.gson.annotations.SerializedName

/**
 * Source is the only nullable property; modificationTime, time and endTime are read as Date
 * values, so their JSON form depends on the Gson date settings in use.
 */
data class SleepNetwork(
    @SerializedName("id") override val id: String,
    @SerializedName("kind") val kind: String,
    @SerializedName("subject") val subject: EntityNetwork,
    @SerializedName("valid") val valid: Boolean,
    @SerializedName("sharing") val sharing: SharingNetwork,
    @SerializedName("modificationTime") val modificationTime: Date,
    @SerializedName("time") override val time: Date,
    @SerializedName("endTime") val endTime: Date,
    @SerializedName("originId") override val originId: String,
    @SerializedName("bed") val bed: Int,
    @SerializedName("asleep") val asleep: Int,
    @SerializedName("awoken") val awoken: Int,
    @SerializedName("efficiency") val efficiency: Float,
    @SerializedName("healthscore") val healthscore: String,
    @SerializedName("links") override val links: List<LinkNetwork>,
    @SerializedName("source") override val source: String?
) : BaseSourceNetwork()
