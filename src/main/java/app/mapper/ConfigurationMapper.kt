/*
 * Validates the SDK configuration and flattens it, with SDK and app identity, into a Bundle
 * wrapped in FenveriaConfigurationEntity. The four required strings are checked in order, and the
 * first blank one throws a NOT_FOUND FenveriaSdkException. Nothing is written unless all four
 * pass. The optional language settings are copied as given.
 */
package app.mapper

import android.content.Context
import android.os.Bundle
import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.core.error.ResourceErrorType
import com.fenveria.model.FenveriaConfiguration
import com.fenveria.storage.model.FenveriaConfigurationEntity

object ConfigurationMapper {

    fun buildConfigurationEntity(config: FenveriaConfiguration,
                                 context: Context,
                                 sdkId: String,
                                 sdkVersion: String): FenveriaConfigurationEntity {

        val params = Bundle()

        // isBlank rejects whitespace-only values too, so "  " as baseUrl fails the same as "".
        when {
            config.appName.isBlank() -> throw FenveriaSdkException(ResourceErrorType.NOT_FOUND, IllegalArgumentException("Configuration appName is empty"))
            config.baseUrl.isBlank() -> throw FenveriaSdkException(ResourceErrorType.NOT_FOUND, IllegalArgumentException("Configuration baseUrl is empty"))
            config.clientId.isBlank() -> throw FenveriaSdkException(ResourceErrorType.NOT_FOUND, IllegalArgumentException("Configuration clientId is empty"))
            config.clientSecret.isBlank() -> throw FenveriaSdkException(ResourceErrorType.NOT_FOUND, IllegalArgumentException("Configuration clientSecret is empty"))
            else -> {
                params.putString("APP_NAME", config.appName)
                params.putString("BASE_URL", config.baseUrl)
                params.putInt("API_VERSION", config.apiVersion)
                params.putString("CLIENT_ID", config.clientId)
                params.putString("CLIENT_SECRET", config.clientSecret)

                params.putString("SDK_ID", sdkId)
                params.putString("SDK_VERSION", sdkVersion)
                params.putString("APP_ID", context.packageName)
                // The version comes from the package manager entry for the app's own package name,
                // the same name stored as APP_ID.
                params.putString("APP_VERSION", context.packageManager.getPackageInfo(context.packageName, 0).versionName)

                // Supported and Exceptional Languages Feature Flag
                params.putBoolean("API_SUPPORTED_LANGUAGES_FEATURE_FLAG", config.apiSupportedLanguageFeatureFlag)
                // Supported language List from API
                params.putStringArray("EXCEPTIONAL_API_LANGUAGES", config.apiSupportedLanguagesList)

                // Supported and Exceptional Languages List
                params.putStringArray("EXCEPTIONAL_CLIENT_LANGUAGES", config.exceptionalLanguagesList)

                // Client Default Language
                params.putString("DEFAULT_CLIENT_LANGUAGE", config.defaultClientLanguage)
            }
        }
        // DEFAULT_API_LANGUAGE is not set here; LocaleResolver.setDefaultApiLanguage adds it to
        // the stored parameters later.
        return FenveriaConfigurationEntity(params)
    }
}
