/*
 * Links a subject entity to an object entity with join and modification times, validity and
 * optional team, rank, sharing and values; id and links override BaseNetwork members.
 */
package com.fenveria.network.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class ParticipantNetwork(
        @SerializedName("id") override val id: String,
        @SerializedName("kind") val kind: String,
        @SerializedName("subject") val subject: EntityNetwork,
        @SerializedName("valid") val valid: Boolean,
        @SerializedName("sharing") val sharing: SharingNetwork?,
        @SerializedName("modificationTime") val modificationTime: Date,
        @SerializedName("object") val object_: EntityNetwork,
        @SerializedName("joinTime") val joinTime: Date,
        @SerializedName("team") val team: EntityNetwork?,
        @SerializedName("rank") val rank: Int?,
        @SerializedName("values") val values: List<Float>?,
        @SerializedName("links") override val links: List<LinkNetwork>
) : BaseNetwork()
