package com.fenveria.network.model

import java.util.Date
import com.google.gson.annotations.SerializedName as c_2

/**
 * Plain class: equality is by reference. object_ avoids the Kotlin keyword object; its annotation
 * keeps "object".
 */
class ChallengeTeamNetwork(
    @c_2("id")
    override val id: String,
    @c_2("kind")
    val kind: String,
    @c_2("subject")
    val subject: EntityNetwork,
    @c_2("valid")
    val valid: Boolean,
    @c_2("sharing")
    val sharing: SharingNetwork,
    @c_2("modificationTime")
    val modificationTime: Date,
    @c_2("object")
    val object_: EntityNetwork,
    @c_2("name")
    val name: String,
    @c_2("participantCount")
    val participantCount: Int,
    @c_2("rank")
    val rank: Int,
    @c_2("values")
    val values: List<Int>,
    @c_2("links")
    override val links: List<LinkNetwork>,
) : BaseNetwork()
