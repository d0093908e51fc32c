/*
 * Holds the token fields Gson reads from JSON, mapping snake_case keys onto Kotlin properties.
 */
package com.fenveria.network.model

import com.google.gson.annotations.SerializedName

data class TokenNetwork(
        @SerializedName("access_token") val accessToken: String,
        @SerializedName("refresh_token") var refreshToken: String?,
        @SerializedName("expires_in") var expiresInSeconds: Long)
