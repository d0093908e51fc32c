package com.ralnoto.tracker.legacy.features.challenges.template.api

import com.google.gson.annotations.SerializedName
import com.ralnoto.tracker.legacy.model.beans.Link
import com.ralnoto.tracker.legacy.model.beans.Medium

/**
 * A page of the catalog's challenge templates (the catchallengetemplates collection), with the
 * page's links ("next" when there is a following page).
 *
 * Every property has a default, so Gson builds these through the no-argument constructor and a
 * member missing from the JSON keeps its default (empty lists rather than null).
 */
data class CatalogChallengeTemplateResult(
    @SerializedName("data") val data: List<ChallengeTemplateItem>? = null,
    @SerializedName("links") val links: List<Link>? = null
)

/** One challenge template: what a challenge created from it measures and how it is won. */
data class ChallengeTemplateItem(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    /** A number sent as text ("3"); callers parse it. */
    @SerializedName("version") val version: String? = null,
    @SerializedName("collection") val collection: String? = null,
    @SerializedName("kind") val kind: String? = null,
    @SerializedName("modificationTime") val modificationTime: String? = null,
    @SerializedName("expirationTime") val expirationTime: String? = null,
    @SerializedName("hasTeams") val hasTeams: Boolean? = null,
    /** "true" or "false" (a JSON boolean is read as its text). */
    @SerializedName("valid") val valid: String? = null,
    @SerializedName("media") val media: List<Medium>? = null,
    @SerializedName("aggregates") val aggregates: List<ChallengeTemplateAggregate> = emptyList(),
    @SerializedName("conditions") val conditions: List<ChallengeTemplateCondition> = emptyList(),
    @SerializedName("parameters") val parameters: List<ChallengeTemplateParameter> = emptyList(),
    @SerializedName("links") val links: List<Link>? = null
)

/** A measured field with the thresholds a team and a participant must reach. */
data class ChallengeTemplateAggregate(
    @SerializedName("field") val field: String? = null,
    @SerializedName("teamOperator") val teamOperator: String? = null,
    @SerializedName("teamThreshold") val teamThreshold: Double? = null,
    @SerializedName("participantOperator") val participantOperator: String? = null,
    @SerializedName("participantThreshold") val participantThreshold: Double? = null,
    @SerializedName("optimization") val optimization: ChallengeTemplateOptimization? = null
)

/** How the aggregate is ranked: the goal, its function and a constraint on it. */
data class ChallengeTemplateOptimization(
    @SerializedName("goal") val goal: String? = null,
    @SerializedName("function") val function: String? = null,
    @SerializedName("constraintFunction") val constraintFunction: String? = null,
    @SerializedName("constraintOperator") val constraintOperator: String? = null,
    @SerializedName("constraintValue") val constraintValue: Double = 0.0
)

/** A field of the challenge restricted to the listed values. */
data class ChallengeTemplateCondition(
    @SerializedName("field") val field: String? = null,
    @SerializedName("values") val values: List<String> = emptyList()
)

/** A named setting of the template. */
data class ChallengeTemplateParameter(
    @SerializedName("key") val key: String? = null,
    @SerializedName("value") val value: String? = null
)
