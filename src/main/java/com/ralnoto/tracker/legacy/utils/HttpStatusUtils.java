/*
 * Small HTTP helpers: a default URL scheme, status and error checks, and a User-Agent string that
 * is cached once built.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.pm.PackageManager;
import android.os.Build;

import app.core.TrackerApplication;

import com.ralnoto.tracker.legacy.common.LocaleUtils;

import retrofit2.HttpException;

/**
 * Some http status related utilities
 */
public abstract class HttpStatusUtils {

	public static String ensureHttpScheme(String url) {
		if (!url.startsWith("https://") && !url.startsWith("http://")) return "http://" + url;
		return url;
	}

	public static Boolean isSuccessStatus(int status)   { return (status >= 200) && (status < 300); }

	public static boolean isConflictOrBadRequest(Throwable throwable) {
		// Returns true only for a Retrofit HttpException with code 400 or 409. Any other throwable
		// gives false.
		return (throwable instanceof HttpException) && AppUtils.containsValue(((HttpException)throwable).code(), 400, 409);
	}

	private static String userAgentCache = null;

	/**
	 * Has the form package/versionName (Android release; manufacturer/model) and is built once per
	 * process. If the package lookup fails, the /versionName part is left out.
	 */
	public static String getUserAgent() {
		if (userAgentCache == null) {
			final StringBuilder sb = new StringBuilder();
			final String pkg = TrackerApplication.getInstance2().getPackageName();
			sb.append(pkg);
			try {
				final String version = TrackerApplication.getInstance2().getPackageManager().getPackageInfo(pkg, 0).versionName;
				sb.append("/").append(version);
			} catch (PackageManager.NameNotFoundException e) {
				Logger2.logException(e);
			}
			sb.append(" (Android ").append(Build.VERSION.RELEASE).append(";");
			sb.append(" ").append(Build.MANUFACTURER).append("/").append(Build.MODEL).append(")");
			userAgentCache = sb.toString();
		}
		return userAgentCache;
	}

	public static String getClientIdentifier() {return LocaleUtils.getAcceptLanguageHeader(true);}
}
