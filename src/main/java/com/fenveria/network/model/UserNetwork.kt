/*
 * Describes a user record parsed from JSON by Gson, with required identity, ownership and validity
 * fields followed by nullable profile details; links and id override properties of the base
 * network type.
 */
package com.fenveria.network.model

import java.util.Date
import com.google.gson.annotations.SerializedName

/**
 * Backticks let a property be named public, which is a Kotlin keyword; the Date fields rely on the
 * date format configured for the Gson instance, and everything from email onward is nullable.
 */
data class UserNetwork(
        @SerializedName("kind")
        val kind: String,
        @SerializedName("public")
        val `public`: Boolean,        @SerializedName("client")
        val client: EntityNetwork,
        @SerializedName("links")
        override val links: List<LinkNetwork>,
        @SerializedName("id")
        override val id: String,
        @SerializedName("creator")
        val creator: EntityNetwork,
        @SerializedName("expirationTime")
        val expirationTime: Date,
        @SerializedName("valid")
        val valid: Boolean,
        @SerializedName("modificationTime")
        val modificationTime: Date,
        @SerializedName("relation")
        val relation: String,
        @SerializedName("email")
        val email: String?,
        @SerializedName("name")
        val name: NameNetwork?,

        @SerializedName("termsOfUse")
        val termsOfUse: String?,        @SerializedName("joinTime")
        val joinTime: Date?,        @SerializedName("about")
        val about: String?,        @SerializedName("timezone")
        val timezone: String?,        @SerializedName("language")
        val language: String?,        @SerializedName("emailConfirmed")
        val emailConfirmed: Boolean?
) : BaseNetwork()
