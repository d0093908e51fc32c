package com.fenveria.network.model

import java.util.Date
import com.google.gson.annotations.SerializedName as c_2

/**
 * Data-class equality covers every field, links included. id falls back to an empty string when
 * omitted, but originId and source have no default and must always be passed, even as null.
 */
data class BodyNetwork(
    @c_2("time")
    override val time: Date,
    @c_2("dateOfBirth")
    val dateOfBirth: String,
    @c_2("sex")
    val sex: String,
    @c_2("height")
    val height: Float,
    @c_2("sharing")
    val sharing: SharingNetwork? = null,
    @c_2("creator")
    val creator: EntityNetwork? = null,
    @c_2("links")
    override val links: List<LinkNetwork>,
    @c_2("id")
    override val id: String = "",
    @c_2("originId")
    override val originId: String?,
    @c_2("expirationTime")
    val expirationTime: Date? = null,
    @c_2("modificationTime")
    val modificationTime: Date? = null,
    @c_2("subject")
    val subject: EntityNetwork? = null,
    @c_2("valid")
    val valid: Boolean? = null,
    @c_2("client")
    val client: EntityNetwork? = null,
    @c_2("kind")
    val kind: String? = null,
    @c_2("source")
    override val source: String?,
) : BaseSourceNetwork()
