/*
 * Holds one string key and one string value read from JSON.
 */
package com.fenveria.network.model

import com.google.gson.annotations.SerializedName

data class KeyValueNetwork(
    @SerializedName("key") val key: String,
    @SerializedName("value") val value: String
)
