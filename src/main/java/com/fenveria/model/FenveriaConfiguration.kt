/*
 * Reads client settings out of a Bundle once, at construction, into typed read-only properties
 * keyed by the companion constants. Each property falls back to a default when its key is absent.
 */
package com.fenveria.model

import android.os.Bundle

data class FenveriaConfiguration (
    private val params: Bundle
    ) {

    companion object {
        const val CLIENT_ID = "clientId"
        const val CLIENT_SECRET = "clientSecret"
        const val APP_NAME = "appName"
        const val BASE_URL = "baseUrl"
        const val API_VERSION = "apiVersion"
        const val EXCEPTIONAL_API_SUPPORTED_LANGUAGES_FEATURE_FLAG = "EXCEPTIONAL_API_SUPPORTED_LANGUAGES_FEATURE_FLAG"
        const val EXCEPTIONAL_API_LANGUAGES = "EXCEPTIONAL_API_LANGUAGES"
        const val EXCEPTIONAL_CLIENT_LANGUAGES = "EXCEPTIONAL_CLIENT_LANGUAGES"
        const val DEFAULT_CLIENT_LANGUAGE = "DEFAULT_CLIENT_LANGUAGE"
    }

    val clientId: String = params.getString(CLIENT_ID, "")
    val clientSecret: String = params.getString(CLIENT_SECRET, "")
    val appName: String = params.getString(APP_NAME, "")
    val baseUrl: String = params.getString(BASE_URL, "")
    /**
     * Without an apiVersion entry, the version defaults to 2.
     */
    val apiVersion: Int = params.getInt(API_VERSION, 2)
    /**
     * getBoolean returns false when the flag key is absent.
     */
    val apiSupportedLanguageFeatureFlag: Boolean = params.getBoolean(EXCEPTIONAL_API_SUPPORTED_LANGUAGES_FEATURE_FLAG)
    /**
     * A missing array yields an empty array rather than null, so callers can iterate it directly.
     */
    val apiSupportedLanguagesList: Array<String> = params.getStringArray(EXCEPTIONAL_API_LANGUAGES) ?: emptyArray()
    val exceptionalLanguagesList: Array<String> = params.getStringArray(EXCEPTIONAL_CLIENT_LANGUAGES) ?: emptyArray()
    val defaultClientLanguage: String = params.getString(DEFAULT_CLIENT_LANGUAGE) ?: ""

}
