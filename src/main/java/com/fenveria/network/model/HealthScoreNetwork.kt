/*
 * Gson fills this class from a JSON score record that nests subscores, components, sharing and two
 * EntityNetwork objects, and the class extends BaseNetwork.
 */
package com.fenveria.network.model

import java.util.Date
import com.google.gson.annotations.SerializedName

/**
 * Only links and id override BaseNetwork members; date stays a raw string while both time fields
 * become Date, and a fractional score, uncertainty or confidence bound makes Gson throw.
 */
data class HealthScoreNetwork(
    @SerializedName("subscores") val subscores: SubscoresNetwork,
    @SerializedName("links") override val links: List<LinkNetwork>,
    @SerializedName("modificationTime") val modificationTime: Date,
    @SerializedName("id") override val id: String,
    @SerializedName("valid") val valid: Boolean,
    @SerializedName("confidenceUpper") val confidenceUpper: Int,
    @SerializedName("date") val date: String,
    @SerializedName("subject") val subject: EntityNetwork,
    @SerializedName("expirationTime") val expirationTime: Date,
    @SerializedName("sharing") val sharing: SharingNetwork,
    @SerializedName("components") val components: ComponentNetwork,
    @SerializedName("uncertainty") val uncertainty: Int,
    @SerializedName("score") val score: Int,
    @SerializedName("confidenceLower") val confidenceLower: Int,
    @SerializedName("kind") val kind: String,
    @SerializedName("creator") val creator: EntityNetwork
) : BaseNetwork()
