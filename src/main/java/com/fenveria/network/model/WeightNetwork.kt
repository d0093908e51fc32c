package com.fenveria.network.model

import java.util.Date
import com.google.gson.annotations.SerializedName as c_2

/**
 * Weight record. fatMass is the only mutable property and stays null unless supplied or assigned
 * later, whereas mass is always non-null.
 */
data class WeightNetwork(
    @c_2("time") override val time: Date,
    @c_2("modificationTime") val modificationTime: Date,
    @c_2("subject") val subject: EntityNetwork,
    @c_2("kind") val kind: String,
    @c_2("id") override val id: String,
    @c_2("originId") override val originId: String?,
    @c_2("creator") val creator: EntityNetwork,
    @c_2("mass") val mass: Float,
    @c_2("fatMass") var fatMass: Float? = null,
    @c_2("links") override val links: List<LinkNetwork>,
    @c_2("client") val client: EntityNetwork,
    @c_2("valid") val valid: Boolean,
    @c_2("expirationTime") val expirationTime: Date,
    @c_2("sharing") val sharing: SharingNetwork,
    @c_2("source") override val source: String?
) : BaseSourceNetwork()
