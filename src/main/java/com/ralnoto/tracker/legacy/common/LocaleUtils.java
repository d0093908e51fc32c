/*
 * Resolves which language the app reports to its server and in Accept-Language headers. It draws
 * on the system locale, the language codes stored in app preferences and the lists returned by
 * AppSettings.getModeStrings. Raw codes pass through normalizeLanguageCode and parseLocale, which
 * fold long Chinese script tags to zh_CN or zh_HK and trim other long codes to five characters;
 * localeToApiTag then turns a Locale into a hyphenated tag. getDefaultLocale and getMatchingLocale
 * feed pickLocale, which chooses among supported locales by exact code, then by language, then
 * falls back to the default. init should run first so the resource default language is known.
 */
package com.ralnoto.tracker.legacy.common;

import android.content.Context;
import android.text.TextUtils;

import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.AppPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import app.core.AppSettings;
import app.core.ResourceIds;
import app.core.TrackerApplication;

public abstract class LocaleUtils {

    private static final String IN_ID_CODE = "in_ID";
    private static final String IN_ID_LANG_TAG_CODE = "id-ID";
    private static final String ZH_CN_CODE = "zh_CN";
    private static final String ZH_HK_CODE = "zh_HK";
    /**
     * These match full system locale strings with a script suffix, such as zh_CN_#Hans or
     * zh_TW_#Hant; the Taiwan and Hong Kong patterns accept codes ending in TW or HK, such as
     * zh_TW.
     */
    private static final Pattern SIMPLIFIED_PATTERN = Pattern.compile("(zh_([A-Za-z]+)_#Hans)");
    private static final Pattern TRADITIONAL_PATTERN = Pattern.compile("(zh_([A-Za-z]+)_#Hant)");
    private static final Pattern TAIWAN_PATTERN = Pattern.compile("(zh_([A-Za-z]+)*TW)");
    private static final Pattern HONG_KONG_PATTERN = Pattern.compile("(zh_([A-Za-z]+)*HK)");

    /**
     * Returned when the system locale already appears in a supported list, and used as
     * parseLocale's starting value for country and delimiter.
     */
    private static final String NO_DIFFERENCE = "";
    private static final String LOG_TAG = "com.ralnoto.tracker.legacy.common.s";

    /**
     * Resource default language loaded by init; while it is null, the getDefaultLocale branch that
     * uses it parses to null and ends at the en-US fallback.
     */
    private static String defaultLanguage;

    /**
     * True when the system locale's three-letter ISO language is tha, compared case-insensitively.
     */
    public static boolean isThaiLocale() {
        return app.locale.LocaleUtils.getSystemLocale().getISO3Language()
                .equalsIgnoreCase("tha");
    }

    /**
     * Verbose logging with the LOG_TAG prefix, dropped entirely unless AppSettings.DEBUG is set;
     * normalizeLanguageCode and the locale getters call it on every path.
     */
    public static void log(String msg) {
        if (!AppSettings.DEBUG) {
            return;
        }
        Logger2.logVerbose(LOG_TAG + " " + msg);
    }

    /**
     * Compares only the language part, so hasLanguage("en") is true when the primary mode list
     * holds en-US or en-GB.
     */
    private static boolean hasLanguage(String language) {
        String localeName;
        for (Locale locale : (List<Locale>) getSupportedLocaleList(false)) {
            localeName = locale.getLanguage();
            if (localeName.equals(language)) return true;
        }

        return false;
    }

    /**
     * Compares the normalized code of each parsed locale, such as zh_CN, with the given string;
     * secondary true checks the list getModeStrings returns with includingAll set.
     */
    private static boolean containsLocale(String language, boolean secondary) {
        // result unused; the call only produces its log output
        normalizeLanguageCode(language);
        String localeName;
        for (Locale locale : (List<Locale>) getSupportedLocaleList(secondary)) {
            localeName = localeToCode(locale);
            if (localeName.equals(language)) return true;
        }

        return false;
    }


    //a code should have 5 symbols at max e.g. 'en-US'. If we get more - this is abnormal.
    public static String normalizeLanguageCode(String code) {
        // Null or empty input falls back to the default locale's api tag, for example en-US.
        if (TextUtils.isEmpty(code)) {
            log("Language code is null, returning a default one: " + getDefaultLanguageCode());
            return getDefaultLanguageCode();
        }

        // Codes of five characters or fewer, such as en, en-US or zh_TW, come back untouched, so
        // the Chinese checks below only see longer strings like zh_CN_#Hans.
        if (code.length() <= 5) {
            log("Language code is valid. returning  " + code);
            return code;
        }

        // Example: zh_CN_#Hans is 11 characters and matches the simplified pattern, so it becomes
        // zh_CN; zh_TW_#Hant matches the traditional pattern and becomes zh_HK.
        if (isSimplifiedChinese(code)) {
            log("Language code is valid. returning  " + code);
            return ZH_CN_CODE;
        }

        if (isTraditionalChinese(code)) {
            log("Language code is valid. returning  " + code);
            return ZH_HK_CODE;
        }

        if (isIndonesian(code)) {
            log("Language code is valid. returning  " + code);
            return "id_ID";
        }

        //example: 'ru-RU-extra'
        final String formatted = code.substring(0, 5);
        log("Language code has an additional information and should be formatted to: " + formatted);
        return formatted;
    }

    /**
     * Builds the header from the system locale. Example: system de_AT, not in the secondary list,
     * with addQuality gives de-AT;q=1, de;q=0.9 . With an empty secondary it ends after q=1, and
     * without addQuality it is only the primary tag.
     */
    public static String getAcceptLanguageHeader(final boolean addQuality) {
        final Locale sysLocale = app.locale.LocaleUtils.getSystemLocale();

        final String localeName = app.locale.LocaleUtils.getLocaleName();
        // Keeps the locale name stored in settings in step with the current one, writing only when
        // it differs.
        if (!localeName.equals(TrackerApplication.getInstance2().getSettings().getLocaleName())) {
            TrackerApplication.getInstance2().getSettings().setLocaleName(localeName);
        }
        String primaryLang = localeToApiTag(sysLocale);
        String secondaryLang = getSecondaryLanguageForHeader();

        // Indonesian is keyed on the raw locale name in_ID and sent as id-ID.
        if (isIndonesian(localeName)) {
            primaryLang = IN_ID_LANG_TAG_CODE;
        }

        String header = primaryLang;
        if (addQuality) {
            header += ";q=1, ";
            if (!TextUtils.isEmpty(secondaryLang)) header += secondaryLang + ";q=0.9 ";
        }

        log("Returning accept language header " + header);
        return header;
    }

    /**
     * Each call clears the stored language iso preference before reading the languages list, so
     * callers of getApiSupportedLanguage, getSupportedLocales and getMatchingLocale also perform
     * that removal.
     */
    private static List getSupportedLanguageList() {
        final AppPreferences settings = TrackerApplication.getInstance2()
                .getSettings();

        // clear language iso prefs
        settings.removeLanguageIso();

        return settings.getLanguages();
    }

    /** The language sent to the server as the user's language: the api supported one, never null. */
    public static String getCurrentLanguage() {
        return getApiSupportedLanguage();
    }

    /**
     * Resolves the settings' language list to a Locale through pickLocale and returns it as a
     * hyphenated tag such as pt-BR.
     */
    public static String getApiSupportedLanguage() {
        final String language = toApiLanguage(getSupportedLanguageList());
        log("Returning api supported language: " + language);

        return language;
    }

    public static String toApiLanguage(Collection supportedLangs) {
        final Locale l = pickLocale(supportedLangs);

        return localeToApiTag(l);
    }

    /**
     * Returns an empty string when the system locale's code is in the secondary list, otherwise
     * only its language, for example de for de_AT.
     */
    public static String getSecondaryLanguageForHeader() {
        final Locale locale = app.locale.LocaleUtils.getSystemLocale();

        if (containsLocale(localeToCode(locale), true)) {
            return NO_DIFFERENCE;
        }

        return locale.getLanguage();
    }

    /**
     * Order: the matching locale when its code equals a supported entry; the default when the
     * matching language is in the primary mode list or equals the default's language; the first
     * supported locale with that language; else the default. Example: matching fr_CA, supported
     * [fr_FR, en_US], fr not in the mode list, default en_US gives fr_FR.
     */
    private static Locale pickLocale(final Collection collection) {
        final Locale matchingLocale = getMatchingLocale();
        final Locale[] supportedLocales = toLocales(collection);
        final Locale defaultLocale = getDefaultLocale();

        // toLocales returns null only for a null collection.
        if (supportedLocales == null) {
            return defaultLocale;
        }

        String sysLanguage;
        for (Locale supportedLocale : supportedLocales) {
            if (supportedLocale.toString().equals(localeToCode(matchingLocale))) {
                return matchingLocale;
            }
        }

        if (hasLanguage(sysLanguage = matchingLocale.getLanguage())) {
            return getDefaultLocale();
        }

        if (defaultLocale.getLanguage().equals(sysLanguage)) return defaultLocale;

        for (Locale supportedLocale : supportedLocales) {
            if (supportedLocale.getLanguage().equals(sysLanguage)) {
                return supportedLocale;
            }
        }

        return defaultLocale;
    }

    private static Locale[] getSupportedLocales() {
        return toLocales(getSupportedLanguageList());
    }

    /**
     * Normalizes and parses each string, skips those parseLocale rejects and trims the array to
     * the count kept; [en-US, ru-RU-extra] gives [en_US, ru_RU].
     */
    private static Locale[] toLocales(final Collection collection) {
        if (collection == null) {
            return null;
        }

        int cnt = 0;
        final Locale[] locales = new Locale[collection.size()];

        Locale curLocale;
        // Elements are cast to String, so a collection holding other types fails with
        // ClassCastException.
        for (String s : (Collection<String>)
                collection) {
            s = normalizeLanguageCode(s);
            curLocale = parseLocale(s);
            if (curLocale != null) {
                locales[cnt] = curLocale;
                cnt++;
            }
        }

        return Arrays.copyOf(locales, cnt);
    }

    private static String getDefaultLanguageCode() {
        return localeToApiTag(getDefaultLocale());
    }

    /**
     * Precedence: the stored default language iso. Then the system locale, swapped for the init
     * resource language when the JVM default locale is missing from the primary list but the
     * system language is in it, or mapped to zh_CN, zh_HK or id_ID for Chinese and Indonesian
     * system locales. Finally en-US when nothing parses.
     */
    public static Locale getDefaultLocale() {
        Locale locale = parseLocale(TrackerApplication.getInstance2().getSettings()
                .getDefaultLanguageIso());
        if (locale == null) {
            locale = app.locale.LocaleUtils.getSystemLocale();
            if (!isDefaultLocaleSupported() && hasLanguage(locale.getLanguage())) {
                locale = parseLocale(defaultLanguage);
            } else if (isSimplifiedChinese(locale.toString())) {
                locale = parseLocale(normalizeLanguageCode(ZH_CN_CODE));
            } else if (isTraditionalChinese(locale.toString())) {
                locale = parseLocale(normalizeLanguageCode(ZH_HK_CODE));
            } else if (isIndonesian(locale.toString())) {
                locale = parseLocale(normalizeLanguageCode("id_ID"));
            }
        }

        if (locale == null) {
            Logger2.logInfo("Default language code should be present in array of supported languages");
            locale = parseLocale("en-US");
        }

        log("Returning default language code: " + locale);
        return locale;
    }

    /**
     * Same as getSecondaryLanguageForHeader but checked against the primary list: empty when the
     * system locale is listed, else its language code.
     */
    public static String getCurrentLanguageCode() {
        final Locale curLocale = app.locale.LocaleUtils.getSystemLocale();

        if (containsLocale(localeToCode(curLocale), false)) {
            return NO_DIFFERENCE;
        }

        return curLocale.getLanguage();
    }

    /**
     * An exact match of the system locale name returns the system locale itself. Otherwise it
     * returns the default when the system language is in the primary mode list, then the first
     * supported locale sharing that language, then the default.
     */
    public static Locale getMatchingLocale() {
        final String realLocale = app.locale.LocaleUtils.getLocaleName();
        final String realLang = app.locale.LocaleUtils.getSystemLocale().getLanguage();
        final Locale[] locales = getSupportedLocales();

        if (locales == null)
            return getDefaultLocale();

        for (Locale locale : locales) {
            if (locale.toString().equals(realLocale)) {
                return app.locale.LocaleUtils.getSystemLocale();
            }
        }

        if (hasLanguage(realLang))
            return getDefaultLocale();

        for (Locale locale : locales) {
            if (locale.getLanguage().equals(realLang)) return locale;
        }

        return getDefaultLocale();
    }

    /**
     * Parses the mode strings into Locales, dropping unparsable ones; the list is empty when the
     * application instance is absent or the array is null or empty.
     */
    private static List getSupportedLocaleList(boolean includingAll) {
        String[] languages = null;
        if (TrackerApplication.getInstance2() != null) {
            languages = AppSettings.getModeStrings(TrackerApplication.getInstance2(), includingAll);
        }
        final List locales = new ArrayList<>();
        if (languages == null || languages.length == 0) return locales;
        for (final String supportedLanguage : languages) {
            final Locale locale = parseLocale(supportedLanguage);
            if (locale != null) {
                locales.add(locale);
            }
        }

        return locales;
    }

    /**
     * Splits a normalized code at its delimiter, preferring _ when both - and _ appear: en-US
     * gives language en and country US, while de gives a language-only locale. Null input returns
     * null.
     */
    private static Locale parseLocale(String localeString) {
        String language;
        String country = NO_DIFFERENCE;
        String delimiter = NO_DIFFERENCE;

        if (localeString == null) {
            return null;
        } else {
            localeString = normalizeLanguageCode(localeString);
        }

        if (localeString.contains("-")) delimiter = "-";
        if (localeString.contains("_")) delimiter = "_";

        if (!TextUtils.isEmpty(delimiter))
        {
            final String[] split = localeString.split(delimiter);
            language = split[0];
            country = split[1];
        }
        else {
            language = localeString;
        }

        // An empty language part, as in _US, yields null so callers skip the entry.
        return TextUtils.isEmpty(language) ? null : new Locale(language, country);
    }

    private static String localeToCode(final Locale locale) {
        return normalizeLanguageCode(locale.toString());
    }

    /**
     * A locale whose string is in_ID maps to id-ID; others use the normalized code with _ replaced
     * by -, so zh_CN becomes zh-CN.
     */
    private static String localeToApiTag(final Locale locale) {
        if (isIndonesian(locale.toString())) {
            return IN_ID_LANG_TAG_CODE;
        }

        return localeToCode(locale).replace("_", "-");
    }

    /**
     * Must run before getDefaultLocale needs the resource default language.
     */
    public static void init(Context context) {
        defaultLanguage = context.getString(ResourceIds.default_language);
    }

    private static boolean isSimplifiedChinese(String language) {
        return SIMPLIFIED_PATTERN.matcher(language).matches();
    }

    private static boolean isTraditionalChinese(String language) {
        return TRADITIONAL_PATTERN.matcher(language).matches() || TAIWAN_PATTERN.matcher(language).matches()
                || HONG_KONG_PATTERN.matcher(language).matches();
    }

    /**
     * Checks the JVM default locale, not the app's system-locale helper, against the primary list
     * by Locale equality.
     */
    private static boolean isDefaultLocaleSupported() {
        return getSupportedLocaleList(false).contains(Locale.getDefault());
    }

    /**
     * Exact, case-sensitive match on in_ID only.
     */
    private static boolean isIndonesian(String language) {
        return IN_ID_CODE.equals(language);
    }

    /**
     * True when the system locale's ISO3 language is kor; isBurmese below does the same for mya.
     */
    public static boolean isKorean() {
        return app.locale.LocaleUtils.getSystemLocale().getISO3Language()
                .equalsIgnoreCase("kor");
    }

    public static boolean isBurmese() {
        return app.locale.LocaleUtils.getSystemLocale().getISO3Language()
                .equalsIgnoreCase("mya");
    }
}
