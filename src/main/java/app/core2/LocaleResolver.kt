/*
 * Turns device and configured locales into the language codes the API uses. normalizeLocaleCode
 * reduces a Locale.toString() form to a short code: Chinese variants become zh_CN or zh_HK, in_ID
 * becomes id_ID, and longer codes are cut to five characters. toLocale parses such codes back into
 * Locale objects. resolveDefaultLocale chooses a fallback from the stored configuration, the
 * system locale and the exceptional lists. Configuration is fetched from ConfigurationStore on
 * each call rather than held here.
 */
package app.core2

import android.content.res.Resources
import app.events.EventDispatcher
import app.events.LogEvent
import app.events.LogLevel
import app.storage.repository.ConfigurationStore
import com.fenveria.storage.model.FenveriaConfigurationEntity
import java.util.Locale
import java.util.regex.Pattern

object LocaleResolver {

    /**
     * Patterns must match the whole string, so zh_CN_#Hans matches but plain zh_CN does not; plain
     * zh_CN then passes the length rule unchanged.
     */
    private val simplifiedChinesePattern: Pattern = Pattern.compile("(zh_([A-Za-z]+)_#Hans)")
    private val traditionalChinesePattern: Pattern = Pattern.compile("(zh_([A-Za-z]+)_#Hant)")
    /**
     * The repeated group may match nothing, so zh_TW and zh_HK match here and count as Traditional
     * Chinese.
     */
    private val taiwanPattern: Pattern = Pattern.compile("(zh_([A-Za-z]+)*TW)")
    private val hongKongPattern: Pattern = Pattern.compile("(zh_([A-Za-z]+)*HK)")

    /**
     * Chinese forms such as zh_TW_#Hant are longer than five characters, so they must be mapped
     * before the length cut. For example, en_US_POSIX becomes en_US and en_GB stays en_GB. An
     * empty code is replaced by the normalized default locale.
     */
    private fun normalizeLocaleCode(languageCode: String): String {
        return when {
            languageCode.isEmpty() -> {
                EventDispatcher.dispatch(LogEvent(LogLevel.LOG,
                        message = "Language code is $languageCode, returning a default one: ${normalizeLocaleCode(resolveDefaultLocale().toString())}"))
                normalizeLocaleCode(resolveDefaultLocale().toString())
            }
            isSimplifiedChinese(languageCode) -> {
                EventDispatcher.dispatch(LogEvent(LogLevel.LOG,
                        message = "Chinese simplified locale $languageCode, map to: zh_CN"))
                "zh_CN"
            }
            isTraditionalChinese(languageCode) -> {
                EventDispatcher.dispatch(LogEvent(LogLevel.LOG,
                        message = "Chinese traditional locale $languageCode, map to: zh_HK"))
                "zh_HK"
            }
            isIndonesian(languageCode) -> {
                EventDispatcher.dispatch(LogEvent(LogLevel.LOG,
                        message = "Indonesian locale $languageCode, convert to: id_ID"))
                "id_ID"
            }
            languageCode.length <= 5 -> {
                EventDispatcher.dispatch(LogEvent(LogLevel.LOG,
                        message = "Common locale, return unchanged: $languageCode"))
                languageCode
            }
            else -> {
                EventDispatcher.dispatch(LogEvent(LogLevel.LOG,
                        message = "Extended locale $languageCode, cut to: ${languageCode.substring(0, 5)}"))
                languageCode.substring(0, 5)
            }
        }
    }


    /**
     * Returns an empty string when the dash form of the locale, such as en-US, is among the
     * exceptional codes; that drops the second Accept-Language entry.
     */
    private fun resolveLanguage(locale: Locale): String {
        val resolvedLocale = normalizeLocaleCode(locale.toString()).replace("_", "-")
        return if (resolvedLocale in getExceptionalCodes(true)) {
            ""
        } else {
            locale.language
        }
    }

    /**
     * The stored default API language comes first, then the system locale. If the exact system
     * locale is not in the supported list but its language is (en_GB when only en_US is listed),
     * the default client language is used. Otherwise Chinese and Indonesian locales are remapped
     * and any other locale is kept. Null can remain only when the client language parses to null.
     */
    private fun resolveDefaultLocale(): Locale {
        var locale = ConfigurationStore.fetchConfiguration().defaultApiLanguage.toLocale()
        if (locale == null) {
            locale = getSystemLocale()
            val supportedLocales = getSupportedLocales()
            if (supportedLocales.contains(locale).not() && supportedLocales.map { it.language }.contains(locale.language)) {
                locale = ConfigurationStore.fetchConfiguration().defaultClientLanguage.toLocale()
            } else {
                when {
                    isSimplifiedChinese(locale.toString()) -> {
                        // Default API language should be 'zh_CN' for Simplified Chinese.
                        locale = "zh_CN".toLocale()
                    }
                    isTraditionalChinese(locale.toString()) -> {
                        // Default API language should be 'zh_HK' for Traditional Chinese.
                        locale = "zh_HK".toLocale()
                    }
                    isIndonesian(language = locale.toString()) -> {
                        // Default API language should be 'in_ID' for Bahasa.
                        locale = "in_ID".toLocale()
                    }
                }
            }
        }

        if (locale == null) {
            EventDispatcher.dispatch(LogEvent(LogLevel.ERROR,
                    message = "Default language code should be present in array of supported languages"))
            locale = Locale("en", "US")
        }
        EventDispatcher.dispatch(LogEvent(LogLevel.LOG, message = "Default locale is $locale"))
        return locale
    }

    /**
     * With true, returns the API list only while useApiExceptionalCodes is set; in every other
     * case it returns the client list.
     */
    private fun getExceptionalCodes(isApiExceptionalCodes: Boolean): Array<String> {
        if (isApiExceptionalCodes && ConfigurationStore.fetchConfiguration().useApiExceptionalCodes) {
            return ConfigurationStore.fetchConfiguration().apiExceptionalCodes
        }

        return ConfigurationStore.fetchConfiguration().exceptionalCodes
    }

    private fun getSupportedLocales(): List<Locale> {
        val locales = mutableListOf<Locale>()
        for (code in getExceptionalCodes(false)) {
            code.toLocale()?.let { locales.add(it) }
        }
        return locales
    }

    /**
     * Falls back to Locale.getDefault() when the first entry of the configuration's locale list is
     * null.
     */
    private fun getSystemLocale(): Locale {
        return Resources.getSystem().configuration.locales[0] ?: Locale.getDefault()
    }

    private fun isSimplifiedChinese(language: String): Boolean {
        return simplifiedChinesePattern.matcher(language).matches()
    }

    private fun isTraditionalChinese(language: String): Boolean {
        return traditionalChinesePattern.matcher(language).matches() ||
                taiwanPattern.matcher(language).matches() ||
                hongKongPattern.matcher(language).matches()
    }

    private fun isIndonesian(language: String): Boolean {
        return "in_ID" == language
    }

    /**
     * The empty check must come before normalizeLocaleCode, whose empty branch calls
     * resolveDefaultLocale, which calls toLocale. A dash is preferred to an underscore as
     * separator. For example, en_US gives Locale(en, US), en gives Locale(en, ""), and _US gives
     * null.
     */
    private fun String.toLocale(): Locale? {
        if (this.isEmpty()) return null
        val languageCode = normalizeLocaleCode(this)
        val separator = when {
            languageCode.contains("-") -> "-"
            languageCode.contains("_") -> "_"
            else -> ""
        }
        // The separator is taken from the normalized code, and the normalized code is split.
        val code = when {
            separator.isNotEmpty() -> languageCode.split(separator.toRegex()).toTypedArray()
            else -> arrayOf(languageCode, "")
        }
        return if (code[0].isNotEmpty()) {
            return Locale(code[0], code[1])
        } else {
            null
        }
    }

    /**
     * For example, en_US that is not exceptional gives "en-US;q=1, en;q=0.9 ", and an exceptional
     * en-US gives "en-US;q=1, ".
     */
    internal fun getAcceptLanguageHeader(): String {
        val locale = getSystemLocale()
        val languageCode = normalizeLocaleCode(locale.toString()).replace("_", "-")
        val acceptLanguage = resolveLanguage(locale)
        return when {
            acceptLanguage.isEmpty() -> "$languageCode;q=1, "
            else -> "$languageCode;q=1, $acceptLanguage;q=0.9 "
        }
    }

    /**
     * Writes the code under DEFAULT_API_LANGUAGE into the fetched parameters and saves a new
     * entity built from them.
     */
    fun setDefaultApiLanguage(defaultApiLanguage: String) {
        val configurationStore = ConfigurationStore
        val configuration = configurationStore.fetchConfiguration()
        val params = configuration.getParams()
        params.putString("DEFAULT_API_LANGUAGE", defaultApiLanguage)
        configurationStore.saveConfiguration(FenveriaConfigurationEntity(params))
    }
}
