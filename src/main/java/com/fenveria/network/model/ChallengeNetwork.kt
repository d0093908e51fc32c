/*
 * Describes one challenge as Gson reads it from JSON. Each @SerializedName key fills the property
 * of the same name, and nested objects map to the other *Network model types. The id and links
 * properties override members of BaseNetwork. Only description, custom and sharing are declared
 * nullable; every other property is typed as always present.
 */
package com.fenveria.network.model

import java.util.Date
import com.google.gson.annotations.SerializedName

/**
 * As a data class it gets field-wise equals, hashCode and copy, and its var properties let callers
 * change a parsed instance in place.
 */
data class ChallengeNetwork(
    @SerializedName("id")
    override val id: String,
    @SerializedName("aggregates")
    var aggregates: List<AggregatesNetwork>,
    @SerializedName("conditions")
    var conditions: List<ConditionsNetwork>,
    @SerializedName("modificationTime")
    var modificationTime: Date,
    @SerializedName("collection")
    var collection: String,
    @SerializedName("valid")
    var valid: Boolean,
    @SerializedName("client")
    var client: EntityNetwork,
    @SerializedName("participantCount")
    var participantCount: Int,
    @SerializedName("teamCount")
    var teamCount: Int,
    @SerializedName("media")
    var media: List<MediaNetwork>,
    @SerializedName("hasTeams")
    var hasTeams: Boolean,
    @SerializedName("subject")
    var subject: EntityNetwork,
    @SerializedName("name")
    var name: String,
    @SerializedName("creator")
    var creator: EntityNetwork,
    @SerializedName("endTime")
    var endTime: Date,
    @SerializedName("description")
    var description: String?,
    @SerializedName("showTime")
    var showTime: Date,
    @SerializedName("parameters")
    var parameters: List<KeyValueNetwork>,
    @SerializedName("expirationTime")
    var expirationTime: Date,
    @SerializedName("kind")
    var kind: String,
    @SerializedName("links")
    override var links: List<LinkNetwork>,
    @SerializedName("startTime")
    var startTime: Date,
    @SerializedName("custom")
    var custom: ChallengeCustomNetwork?,
    @SerializedName("sharing")
    var sharing: SharingNetwork?,
) : BaseNetwork()
