/*
 * Reads app, endpoint, client credential, version and language settings out of a Bundle once, when
 * the entity is built, into typed properties with fallback defaults, and exposes a copy of that
 * Bundle.
 */
package com.fenveria.storage.model

import android.os.Bundle

data class FenveriaConfigurationEntity(
    private val params: Bundle
) {
    val appName: String = params.getString("APP_NAME", "")
    val baseUrl: String = params.getString("BASE_URL", "")
    val apiVersion: Int = params.getInt("API_VERSION", 2)

    val clientId: String = params.getString("CLIENT_ID", "")
    val clientSecret: String = params.getString("CLIENT_SECRET", "")

    /**
     * These four can be reassigned after construction, but getParams still returns the Bundle's
     * values, not the new ones.
     */
    var appId: String = params.getString("APP_ID", "")
    var appVersion: String = params.getString("APP_VERSION", "")
    var sdkId: String = params.getString("SDK_ID", "")
    var sdkVersion: String = params.getString("SDK_VERSION", "")

    /**
     * Computed once from baseUrl and apiVersion; with both keys absent it is "/2/".
     */
    val fullUrl = "$baseUrl/$apiVersion/"

    /**
     * With no default given, getBoolean yields false when the key is absent.
     */
    val useApiExceptionalCodes =
        params.getBoolean("API_SUPPORTED_LANGUAGES_FEATURE_FLAG")

    val apiExceptionalCodes = params.getStringArray("EXCEPTIONAL_API_LANGUAGES") ?: arrayOf()

    val exceptionalCodes =
        params.getStringArray("EXCEPTIONAL_CLIENT_LANGUAGES") ?: arrayOf()

    val defaultClientLanguage =
        params.getString("DEFAULT_CLIENT_LANGUAGE") ?: ""

    val defaultApiLanguage =
        params.getString("DEFAULT_API_LANGUAGE") ?: ""

    /**
     * Returns a copy, so callers adding or removing keys leave this entity's params as they were.
     */
    fun getParams() = params.clone() as Bundle
}
