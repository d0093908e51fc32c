/*
 * Holds a media record for network exchange; Gson binds each property to the JSON key named in its
 * SerializedName annotation, and id and links override members of BaseNetwork.
 */
package com.fenveria.network.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * The JSON key object maps to object_ because object is a Kotlin keyword; type, time and formats
 * are the only nullable properties.
 */
data class MediaNetwork(
    @SerializedName("id")
    override val id: String,

    @SerializedName("expirationTime")
    val expirationTime: Date,

    @SerializedName("modificationTime")
    val modificationTime: Date,

    @SerializedName("object")
    val object_: EntityNetwork,

    @SerializedName("type")
    val type: String?,

    @SerializedName("time")
    val time: Date?,

    @SerializedName("creator")
    val creator: EntityNetwork,

    @SerializedName("links")
    override val links: List<LinkNetwork>,

    @SerializedName("valid")
    val valid: Boolean,

    @SerializedName("client")
    val client: EntityNetwork,

    @SerializedName("sharing")
    val sharing: SharingNetwork,

    @SerializedName("kind")
    val kind: String,

    @SerializedName("formats")
    val formats: List<FormatNetwork>?,

    @SerializedName("subject")
    val subject: EntityNetwork
) : BaseNetwork()
