package com.ralnoto.tracker.legacy.auth

import com.ralnoto.tracker.legacy.model.beans.TokenResult

class TokenResultAdapter(private val tokenResult: TokenResult) : SessionInfo {
    /**
     * Passes expiresIn through unchanged, and is null when the result has none.
     */
    override val expiresAt: Long? get() = tokenResult.expiresIn?.toLong()

    override val accessToken: String? get() = tokenResult.accessToken

    override val refreshToken: String? get() = tokenResult.refreshToken
}
