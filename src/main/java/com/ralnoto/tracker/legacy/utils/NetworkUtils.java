package com.ralnoto.tracker.legacy.utils;

import android.os.Build;
import android.text.TextUtils;

import app.core.TrackerApplication;

/**
 * Helpers for addresses and requests.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * The address with "http://" in front when it has no scheme.
     */
    public static String ensureHttpScheme(String url) {
        if (TextUtils.isEmpty(url) || url.contains("://")) {
            return url;
        }
        return "http://" + url;
    }

    /**
     * The address with "https://" in front when it has no scheme.
     */
    public static String ensureHttpsExists(String url) {
        if (TextUtils.isEmpty(url) || url.contains("://")) {
            return url;
        }
        return "https://" + url;
    }

    /**
     * Whether the device has a network connection.
     */
    public static boolean isOnline() {
        return Boolean.TRUE.equals(ConnectivityChecker.isNetworkAvailable());
    }

    /**
     * "<app package>/<version> (Android <release>; <model>)".
     */
    public static String getUserAgent() {
        TrackerApplication app = TrackerApplication.getInstance2();
        String name = app == null ? "app" : app.getPackageName();
        String version = AppUtils.getAppVersionName();
        return name + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
