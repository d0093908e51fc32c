/*
 * Holds one comment record parsed by Gson, each property bound to the JSON key in its
 * SerializedName; id and links override members of BaseNetwork.
 */
package com.fenveria.network.model

import java.util.Date
import com.google.gson.annotations.SerializedName

data class CommentNetwork(
    @SerializedName("object")
    val object_: EntityNetwork,
    @SerializedName("creator")
    val creator: EntityNetwork,
    @SerializedName("time")
    val time: String,
    @SerializedName("id")
    override val id: String,
    @SerializedName("sharing")
    val sharing: SharingNetwork,
    @SerializedName("kind")
    val kind: String,
    @SerializedName("text")
    val text: String,
    @SerializedName("client")
    val client: EntityNetwork,
    @SerializedName("subject")
    val subject: EntityNetwork,
    @SerializedName("expirationTime")
    val expirationTime: Date,
    @SerializedName("links")
    override val links: List<LinkNetwork>,
    @SerializedName("modificationTime")
    val modificationTime: Date,
    @SerializedName("valid")
    val valid: Boolean
) : BaseNetwork()
