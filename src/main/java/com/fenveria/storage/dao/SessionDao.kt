/*
 * Stores the current auth session in the "com.fenveria.session" preferences and reads it back as a
 * FenveriaSessionEntity. loadSession treats an empty access token as no session. saveSession
 * writes a token's four values plus the auto refresh flag, and clear drops every key.
 */
package com.fenveria.storage.dao

import android.content.SharedPreferences
import com.fenveria.storage.model.FenveriaSessionEntity
import provider.singleton.SourceAccessor
import org.koin.core.qualifier.named

internal object SessionDao {

    /**
     * Lazy, unlike the other DAOs, so the Koin lookup waits until the first load, save or clear.
     */
    private val preferences by lazy {
        SourceAccessor.currentSource().get<SharedPreferences>(named("com.fenveria.session"))
    }

    fun loadSession(): FenveriaSessionEntity {
        val accessToken = preferences.getString(
            "ACCESS_TOKEN", ""
        )
        // session will exist only if access token is set
        return if (accessToken == "")
            FenveriaSessionEntity(null)
        else {
            val refreshToken = preferences.getString(
                "REFRESH_TOKEN", ""
            )
            // Missing times read as 0.
            val expireTime = preferences.getLong("EXPIRE_TIME", 0L)
            val refreshTime =
                preferences.getLong("REFRESH_TIME", 0L)

            val token = FenveriaSessionEntity.TokenEntity(
                accessToken!!,
                refreshToken,
                expireTime,
                refreshTime
            )
            // Defaults to true when the flag has never been saved.
            val autoRefreshToken =
                preferences.getBoolean("AUTO_REFRESH", true)

            FenveriaSessionEntity(token, autoRefreshToken)
        }
    }

    // token values are written only when a token is present; the auto refresh flag is always written
    fun saveSession(session: FenveriaSessionEntity) {
        preferences.edit().let {
            // With a null token the old token keys stay in place, so the next loadSession still
            // returns the previously saved token.
            if (session.token != null) {
                it.putString(
                    "ACCESS_TOKEN", session.token.accessToken
                )
                it.putString(
                    "REFRESH_TOKEN", session.token.refreshToken
                )
                it.putLong(
                    "EXPIRE_TIME", session.token.expireTime
                )
                it.putLong(
                    "REFRESH_TIME", session.token.refreshTime
                )
            }
            it.putBoolean(
                "AUTO_REFRESH", session.autoRefreshToken
            )
            it.apply()
        }
    }

    fun clear() {
        preferences.edit().clear().apply()
    }
}
