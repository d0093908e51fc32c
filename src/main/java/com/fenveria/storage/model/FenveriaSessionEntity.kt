package com.fenveria.storage.model

import com.google.gson.annotations.SerializedName as c_2

data class FenveriaSessionEntity (
    val token: TokenEntity?,
    val autoRefreshToken: Boolean = true
) {
    /**
     * The c_2 names are the serialized keys; refreshToken may be null.
     */
    data class TokenEntity(
        @c_2("access_token")
        val accessToken: String,
        @c_2("refresh_token")
        var refreshToken: String?,
        @c_2("expire_time")
        var expireTime: Long,
        @c_2("refresh_time")
        var refreshTime: Long
    )
}
