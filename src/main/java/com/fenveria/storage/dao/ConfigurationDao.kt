/*
 * Persists the SDK configuration in the Koin-provided "com.fenveria.configuration" preferences and
 * rebuilds it as a FenveriaConfigurationEntity. saveConfiguration writes every field under a fixed
 * key. loadConfiguration reads the same keys back, rejects the whole configuration if any of its
 * eight required strings is missing or blank, and copies the values into a Bundle from which the
 * entity is built. The API version and language settings are optional on load and fall back to
 * defaults. saveConfiguration must therefore have run at least once before loadConfiguration can
 * succeed.
 */
package com.fenveria.storage.dao

import android.content.SharedPreferences
import android.os.Bundle
import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.core.error.ResourceErrorType
import com.fenveria.storage.model.FenveriaConfigurationEntity
import provider.singleton.SourceAccessor
import org.koin.core.qualifier.named

/**
 * Preferences are resolved from Koin when this object is first used, so Koin must already be
 * started with the "com.fenveria.configuration" qualifier.
 */
internal object ConfigurationDao {

    /**
     * Resolved in the object's initialiser, so the Koin lookup runs on the first access to any
     * member, not on the first read or write.
     */
    private val preferences: SharedPreferences =
        SourceAccessor.currentSource().get(named("com.fenveria.configuration"))

    fun loadConfiguration(): FenveriaConfigurationEntity {
        // default values should never be used, so if it is null or blank an error should be thrown,
        // hence the exception if any of them are null or blank
        val appName = preferences.getString("APP_NAME", "")
        val baseUrl = preferences.getString("BASE_URL", "")
        val clientId = preferences.getString("CLIENT_ID", "")
        val clientSecret = preferences.getString("CLIENT_SECRET", "")
        val appId = preferences.getString("APP_ID", "")
        val appVersion = preferences.getString("APP_VERSION", "")
        val sdkId = preferences.getString("SDK_ID", "")
        val sdkVersion = preferences.getString("SDK_VERSION", "")
        // A blank value counts as missing, so a string of only spaces fails too. For example, a
        // saved CLIENT_SECRET of " " makes the whole load throw even when the other seven keys are
        // fine.
        if (appName.isNullOrBlank()
            || baseUrl.isNullOrBlank()
            || clientId.isNullOrBlank()
            || clientSecret.isNullOrBlank()
            || sdkId.isNullOrBlank()
            || sdkVersion.isNullOrBlank()
            || appId.isNullOrBlank()
            || appVersion.isNullOrBlank()
        ) {
            // Callers get NOT_FOUND with this IllegalArgumentException as the cause, and neither
            // says which key was missing.
            throw FenveriaSdkException(
                ResourceErrorType.NOT_FOUND,
                IllegalArgumentException("Configuration not saved")
            )
        }

        val config = Bundle()
        config.putString("APP_NAME", appName)
        config.putString("BASE_URL", baseUrl)
        // API_VERSION is not checked, and if it was never saved the Bundle gets 2.
        config.putInt(
            "API_VERSION",
            preferences.getInt(
                "API_VERSION",
                2
            )
        )
        config.putString("CLIENT_ID", clientId)
        config.putString("CLIENT_SECRET", clientSecret)
        config.putString("SDK_ID", sdkId)
        config.putString("SDK_VERSION", sdkVersion)
        config.putString("APP_ID", appId)
        config.putString("APP_VERSION", appVersion)
        // Language settings are added last and are not validated, so an empty or partial set of
        // them still yields a configuration.
        putLanguageSettings(config)

        return FenveriaConfigurationEntity(config)
    }

    private fun putLanguageSettings(config: Bundle) {
        config.putBoolean(
            "API_SUPPORTED_LANGUAGES_FEATURE_FLAG",
            preferences.getBoolean(
                "API_SUPPORTED_LANGUAGES_FEATURE_FLAG",
                false
            )
        )
        // A missing set becomes an empty array. The order inside each array follows the stored
        // set, not the list that was saved.
        config.putStringArray(
            "EXCEPTIONAL_API_LANGUAGES",
            preferences.getStringSet(
                "EXCEPTIONAL_API_LANGUAGES",
                emptySet()
            )?.toTypedArray()
        )
        config.putStringArray(
            "EXCEPTIONAL_CLIENT_LANGUAGES",
            preferences.getStringSet(
                "EXCEPTIONAL_CLIENT_LANGUAGES",
                emptySet()
            )?.toTypedArray()
        )
        // A missing default language goes into the Bundle as an empty string, not null.
        config.putString(
            "DEFAULT_CLIENT_LANGUAGE",
            preferences.getString("DEFAULT_CLIENT_LANGUAGE", "")
        )
        config.putString(
            "DEFAULT_API_LANGUAGE",
            preferences.getString("DEFAULT_API_LANGUAGE", "")
        )
    }

    fun saveConfiguration(configuration: FenveriaConfigurationEntity) {
        // All fields go through one editor, so they are applied together rather than key by key.
        preferences.edit().apply {
            putString("APP_NAME", configuration.appName)
            putString("BASE_URL", configuration.baseUrl)
            putInt("API_VERSION", configuration.apiVersion)
            putString("CLIENT_ID", configuration.clientId)
            putString("CLIENT_SECRET", configuration.clientSecret)
            putString("SDK_ID", configuration.sdkId)
            putString("SDK_VERSION", configuration.sdkVersion)
            putString("APP_ID", configuration.appId)
            putString("APP_VERSION", configuration.appVersion)
            putBoolean("API_SUPPORTED_LANGUAGES_FEATURE_FLAG", configuration.useApiExceptionalCodes)
            // Lists are stored as sets, so a code listed twice, such as two "en" entries, is kept
            // only once.
            putStringSet("EXCEPTIONAL_API_LANGUAGES", configuration.apiExceptionalCodes.toSet())
            putStringSet("EXCEPTIONAL_CLIENT_LANGUAGES", configuration.exceptionalCodes.toSet())
            putString("DEFAULT_CLIENT_LANGUAGE", configuration.defaultClientLanguage)
            putString("DEFAULT_API_LANGUAGE", configuration.defaultApiLanguage)
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a loadConfiguration that follows already sees these values.
            apply()
        }
    }
}
