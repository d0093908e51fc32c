package com.fenveria.network.model

import java.util.Date
import com.google.gson.annotations.SerializedName as c_2

/**
 * object_ has a trailing underscore because object is a Kotlin keyword. id and links override
 * members of BaseNetwork.
 */
data class CommentNetwork(
    @c_2("object")
    val object_: EntityNetwork,
    @c_2("creator")
    val creator: EntityNetwork,
    @c_2("time")
    val time: String,
    @c_2("id")
    override val id: String,
    @c_2("sharing")
    val sharing: SharingNetwork,
    @c_2("kind")
    val kind: String,
    @c_2("text")
    val text: String,
    @c_2("client")
    val client: EntityNetwork,
    @c_2("subject")
    val subject: EntityNetwork,
    @c_2("expirationTime")
    val expirationTime: Date,
    @c_2("links")
    override val links: List<LinkNetwork>,
    @c_2("modificationTime")
    val modificationTime: Date,
    @c_2("valid")
    val valid: Boolean
) : BaseNetwork()
