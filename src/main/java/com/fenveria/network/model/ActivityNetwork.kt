/*
 * Holds one activity record that Gson builds from JSON, with each property read from the
 * same-named key, and supplies the id and links that BaseNetwork declares.
 */
package com.fenveria.network.model

import com.google.gson.annotations.SerializedName

/**
 * This is a plain class rather than a data class, so equals and toString are not generated from
 * its fields.
 */
class ActivityNetwork(
    @SerializedName("id")
    override val id: String,

    @SerializedName("values")
    val values: List<String>,

    @SerializedName("name")
    val name: String,

    @SerializedName("key")
    val key: String,

    @SerializedName("phrase")
    val phrase: String,

    @SerializedName("valid")
    val valid: String,

    @SerializedName("links")
    override val links: List<LinkNetwork>) : BaseNetwork()
