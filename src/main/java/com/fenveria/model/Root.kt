/*
 * Top-level model that Gson fills from a JSON object, taking each property from the key of the
 * same name: api, custom, links, platform and configuration.
 */
package com.fenveria.model

import com.google.gson.annotations.SerializedName

data class Root(
        @SerializedName("api")
        val api: Api,

        @SerializedName("custom")
        val custom: Custom,

        @SerializedName("links")
        val links: List<Link>,

        @SerializedName("platform")
        val platform: Platform,

        @SerializedName("configuration")
        val configuration: Configuration
)
