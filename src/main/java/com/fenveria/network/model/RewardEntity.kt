/*
 * A Gson record of an amount earned in a named currency, relating a subject entity to an object
 * entity, with validity, sharing, two timestamps and links.
 */
package com.fenveria.network.model

import java.util.Date
import com.google.gson.annotations.SerializedName

data class RewardEntity(
        @SerializedName("id")
        val id: String,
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
        val time: Date,
        @SerializedName("object")
        val object_: EntityNetwork,
        @SerializedName("currency")
        val currency: String,
        @SerializedName("earned")
        val earned: Double,
        @SerializedName("links")
        val links: List<LinkNetwork>
)
