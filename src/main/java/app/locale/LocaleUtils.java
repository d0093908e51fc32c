/*
 * Builds Android contexts whose configuration carries the app's chosen locale, and reports the
 * device locale. The chosen locale comes from the legacy common LocaleUtils matching lookup and is
 * cached in a static field. applyDefaultLocale and applyDefaultLocaleContext clear that cache,
 * look the locale up again, make it the JVM default and wrap the given context with it. The device
 * locale is read from the system Resources configuration, not from any app context.
 */
package app.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import com.ralnoto.tracker.legacy.utils.Logger2;

import java.util.Locale;

public abstract class LocaleUtils {

    public static Locale thaiLocale = new Locale("th", "TH");

    /**
     * Starts from a copy of the system configuration, so the new context differs from device
     * settings only in locale; a new context is returned and the argument is left as it was.
     */
    private static Context createLocalizedContext(Context context, Locale locale) {
        Resources systemResources = Resources.getSystem();
        Configuration configuration = new Configuration(systemResources.getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    public static Context applyDefaultLocale(final Context context) {
        cachedLocale = null;
        final Locale defaultLocale = getDefaultLocale();
        Locale.setDefault(defaultLocale);
        return createLocalizedContext(context, defaultLocale);
    }

    public static Locale getSystemLocale() {
        final Resources systemResources = Resources.getSystem();
        final Configuration configuration = systemResources.getConfiguration();
        LocaleList localeList = configuration.getLocales();
        // An empty LocaleList falls back to the JVM default, which may be the locale that
        // applyDefaultLocale set.
        Locale locale = localeList.isEmpty() ? null : localeList.get(0);
        locale = locale == null ? Locale.getDefault() : locale;
        return locale;
    }

    public static String getLocaleName() {
        return toLocaleName(getSystemLocale());
    }

    /**
     * If toString throws, the exception is logged and the secondary header language is used
     * instead; either way the string then passes through normalizeLanguageCode.
     */
    private static String toLocaleName(final Locale locale) {
            String localeInString;
            try {
                localeInString = locale.toString();
            } catch (Exception e) {
                Logger2.logException(e);
                localeInString = com.ralnoto.tracker.legacy.common.LocaleUtils.getSecondaryLanguageForHeader().toString();
            }
            localeInString = com.ralnoto.tracker.legacy.common.LocaleUtils.normalizeLanguageCode(localeInString);
        return localeInString;
    }

    private static Locale cachedLocale;

    /**
     * Filled lazily on first use and kept until one of the apply methods clears it; there is no
     * synchronization.
     */
    public static Locale getDefaultLocale() {
        if (cachedLocale == null) {
            cachedLocale = com.ralnoto.tracker.legacy.common.LocaleUtils.getMatchingLocale();
        }
        return cachedLocale;
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean isJapanese() {
        final Locale locale = LocaleUtils.getSystemLocale();
        // Locale.equals compares every field, so ja and ja_JP match, but a Japanese locale with a
        // script or variant matches neither.
        return (locale.equals(Locale.JAPANESE) || locale.equals(Locale.JAPAN));
    }

    public static Context applyDefaultLocaleContext(Context context) {
        cachedLocale = null;
        final Locale defaultLocale = getDefaultLocale();
        Locale.setDefault(defaultLocale);
        return createLocalizedContext(context, defaultLocale);
    }
}
