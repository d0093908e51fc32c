/*
 * Exposes a TokenResult's token fields through the SessionInfo interface.
 */
package com.ralnoto.tracker.legacy.auth

import com.ralnoto.tracker.legacy.model.beans.TokenResult

class TokenResultAdapter(private val tokenResult: TokenResult) : SessionInfo {
    /**
     * Passes expiresIn through toLong without adding it to a current time; a null value stays
     * null.
     */
    override fun getExpiresAt(): Long? = tokenResult.expiresIn?.toLong()

    override fun getAccessToken(): String? = tokenResult.accessToken

    override fun getRefreshToken(): String? = tokenResult.refreshToken
}
