/*
 * Holds an access token, an optional refresh token and an expiry time.
 */
package com.fenveria.model

data class Token(
        val accessToken: String,
        val refreshToken: String?,
        val expireTime: Long
)
