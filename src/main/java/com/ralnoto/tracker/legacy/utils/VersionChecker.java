/*
 * Checks the installed versionName against the minimum Android version that the API root
 * announces. When the check fails, showUpdateDialog offers a single action that opens the store
 * and finishes the activity.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import app.core.AppSettings;
import app.core.ResourceIds;
import app.network3.ApiClient;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.model.beans.RootResult;
import com.ralnoto.tracker.legacy.network.service.rest.RestToken;

import java.util.regex.Pattern;

import lombok.SneakyThrows;

public abstract class VersionChecker {


	public static Observable checkRequiredVersion(final Context context) {
		return ApiClient.getInstance().createCompactRetrofit()
				.create(RestToken.class)
				.fetchRootObservable(2)
				.subscribeOn(ApiClient.createScheduler())
				.map(result -> isRequiredVersionMet(context, result));
	}

	@SneakyThrows
	private static Boolean isRequiredVersionMet(Context context, RootResult result) {
		final String required;
		if ((result.getCustom() != null) && (result.getCustom().getRequired() != null)) {
			required = result.getCustom().getRequired().getAndroid();
			final String currentValue = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0)
					.versionName;
			return compareVersions(currentValue, required) >= 0;
		}
		else return Boolean.TRUE;
	}


	/**
	 * Compares two dot-separated version strings segment by segment.
	 *
	 * @return
	 *         a positive value if version 1 is more recent than version 2,
	 *         a negative value if version 2 is more recent than version 1,
	 *         0 if version 1 equals version 2
	 */
	public static int compareVersions(String version1, String version2) {
		// Each dot-split segment is left-padded with spaces to width 8, so comparing the strings
		// behaves numerically. For 1.10 against 1.9, "      10" beats "       9" because '1' sorts
		// after a space. A version with extra segments sorts after its prefix, so 1.0 is older
		// than 1.0.0.
		String[] array1 = Pattern.compile(".", Pattern.LITERAL).split(version1);
		String[] array2 = Pattern.compile(".", Pattern.LITERAL).split(version2);
		String s1 = padAndConcat(array1, 8);
		String s2 = padAndConcat(array2, 8);
		return s1.compareToIgnoreCase(s2);
	}

	private static String padAndConcat(String[] array, int padding) {
		StringBuilder sb = new StringBuilder();
		for (String seg : array) {
			sb.append(String.format("%" + padding + "s", seg));
		}
		return sb.toString();
	}

	public static void showUpdateDialog(final FragmentActivity context) {
		DialogHelper.getInstance().showFullDialog(context,
				context.getString(ResourceIds.updateRequiredTitle),
				context.getString(ResourceIds.updateRequiredMessage, context.getString((AppSettings.isThaiStore() ? ResourceIds.storeNameAlternate : ResourceIds.storeNameDefault))),
				(dialog, which) -> openStoreAndFinish(context, dialog, which), null, ResourceIds.updateDialogButton, 0, false);
	}

	private static void openStoreAndFinish(FragmentActivity context, DialogInterface dialog, int which) {
		Uri uri;
		String packageName = context.getPackageName();
		try {
			// If no activity handles the store app link, the web link is tried, and the activity
			// then finishes.
			uri = Uri.parse(context.getString(ResourceIds.storeAppUrl, packageName));
			context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException err) {
			uri = Uri.parse(context.getString(ResourceIds.storeWebUrl, packageName));
			context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
		context.finish();
	}
}
