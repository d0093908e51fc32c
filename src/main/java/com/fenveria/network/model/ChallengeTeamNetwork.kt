/*
 * Holds one team's entry in a challenge as read by Gson, with its rank, participant count and a
 * list of integer values.
 */
package com.fenveria.network.model

import java.util.Date
import com.google.gson.annotations.SerializedName

/**
 * A plain class, so equality is by reference; the JSON key object fills object_ because object is
 * a Kotlin keyword.
 */
class ChallengeTeamNetwork(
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
    @SerializedName("object")
    val object_: EntityNetwork,
    @SerializedName("name")
    val name: String,
    @SerializedName("participantCount")
    val participantCount: Int,
    @SerializedName("rank")
    val rank: Int,
    @SerializedName("values")
    val values: List<Int>,
    @SerializedName("links")
    override val links: List<LinkNetwork>,
) : BaseNetwork()
