/*
 * Holds a session as a nullable token plus an auto-refresh flag that defaults to true; the access
 * token is fixed, while refresh token and times stay mutable.
 */
package com.fenveria.storage.model

import com.google.gson.annotations.SerializedName

data class FenveriaSessionEntity (
    val token: TokenEntity?,
    val autoRefreshToken: Boolean = true
) {
    /**
     * The SerializedName names are the serialized keys; refreshToken may be null.
     */
    data class TokenEntity(
        @SerializedName("access_token")
        val accessToken: String,
        @SerializedName("refresh_token")
        var refreshToken: String?,
        @SerializedName("expire_time")
        var expireTime: Long,
        @SerializedName("refresh_time")
        var refreshTime: Long
    )
}
