package com.ralnoto.tracker.legacy.common;

/**
 * Regional rules of the app.
 */
public final class RegionUtils {

    private RegionUtils() {
    }

    /**
     * Whether the device language is Thai; see LocaleUtils.isThaiLocale.
     */
    public static boolean isThaiLocale() {
        return LocaleUtils.isThaiLocale();
    }
}
