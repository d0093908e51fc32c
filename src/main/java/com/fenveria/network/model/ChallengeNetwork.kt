package com.fenveria.network.model

import java.util.Date
import com.google.gson.annotations.SerializedName as c_2

/**
 * Being a data class with var properties, equals and hashCode follow the current field values;
 * changing one after putting an instance in a hash-based set or map key breaks lookup. Only
 * description, custom and sharing may be null.
 */
data class ChallengeNetwork(
    @c_2("id")
    override val id: String,
    @c_2("aggregates")
    var aggregates: List<AggregatesNetwork>,
    @c_2("conditions")
    var conditions: List<ConditionsNetwork>,
    @c_2("modificationTime")
    var modificationTime: Date,
    @c_2("collection")
    var collection: String,
    @c_2("valid")
    var valid: Boolean,
    @c_2("client")
    var client: EntityNetwork,
    @c_2("participantCount")
    var participantCount: Int,
    @c_2("teamCount")
    var teamCount: Int,
    @c_2("media")
    var media: List<MediaNetwork>,
    @c_2("hasTeams")
    var hasTeams: Boolean,
    @c_2("subject")
    var subject: EntityNetwork,
    @c_2("name")
    var name: String,
    @c_2("creator")
    var creator: EntityNetwork,
    @c_2("endTime")
    var endTime: Date,
    @c_2("description")
    var description: String?,
    @c_2("showTime")
    var showTime: Date,
    @c_2("parameters")
    var parameters: List<KeyValueNetwork>,
    @c_2("expirationTime")
    var expirationTime: Date,
    @c_2("kind")
    var kind: String,
    @c_2("links")
    override var links: List<LinkNetwork>,
    @c_2("startTime")
    var startTime: Date,
    @c_2("custom")
    var custom: ChallengeCustomNetwork?,
    @c_2("sharing")
    var sharing: SharingNetwork?,
) : BaseNetwork()
