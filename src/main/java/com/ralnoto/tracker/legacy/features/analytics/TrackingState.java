/*
 * Keeps every tracking field as a string in one Bundle under fixed keys, so the Parceler wrapper
 * copies only params. The factories fill different subsets of keys, and getters return null for
 * keys never set. setRootActivity stores a class's canonical name and setRootActivityName stores a
 * given string, both under the same key. getRootActivity and getRootActivityName both read that
 * key.
 */
package com.ralnoto.tracker.legacy.features.analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.parceler.Parcel;

@Parcel
public class TrackingState {
	public static final String BUNDLE_KEY = "tracking state";
	/**
	 * Package-private so the parcel wrapper can assign the bundle it reads from a parcel directly.
	 */
	Bundle params = new Bundle();

	public static TrackingState of(Class rootActivity, Class refer) {
		TrackingState trackingState = new TrackingState();
		trackingState.setRefer(refer);
		trackingState.setRootActivity(rootActivity);
		return trackingState;
	}

	public static TrackingState of(String className) {
		TrackingState trackingState = new TrackingState();
		// The one string serves as both the screen title and the root activity name.
		trackingState.setScreenTitle(className);
		trackingState.setRootActivityName(className);
		return trackingState;
	}

	public static TrackingState ofRefer(Class refer) {
		TrackingState trackingState = new TrackingState();
		trackingState.setRefer(refer);
		return trackingState;
	}

	public static TrackingState ofRootActivityName(String className) {
		TrackingState trackingState = new TrackingState();
		trackingState.setRootActivityName(className);
		return trackingState;
	}

	public static TrackingState ofRootActivityNameAndTitle(String className, String screenTitle) {
		TrackingState trackingState = new TrackingState();
		trackingState.setRootActivityName(className);
		trackingState.setScreenTitle(screenTitle);
		return trackingState;
	}

	public static TrackingState ofUrl(String url) {
		TrackingState trackingState = new TrackingState();
		trackingState.setLoadedUrl(url);
		return trackingState;
	}

	public String getLoadedUrl() {
		return params.getString("LOADED_URL");
	}

	@NonNull
	public Bundle getParams() {
		return params;
	}

	public String getRefer() {
		return params.getString("referringSection");
	}

	public String getRootActivity() {
		return params.getString("rootActivity");
	}

	@Nullable
	public String getScreenTitle() {
		return params.getString("SCREEN_TITLE");
	}

	public void setLoadedUrl(String loadedUrl) {
		params.putString("LOADED_URL", loadedUrl);
	}

	public void setRefer(Class refer) {
		// A null class throws NullPointerException, and a class with no canonical name, such as an
		// anonymous class, stores null.
		params.putString("referringSection", refer.getCanonicalName());
	}

	public void setRootActivity(Class rootActivityClass) {
		params.putString("rootActivity", rootActivityClass.getCanonicalName());
	}

	public void setRootActivityName(String rootActivity) {
		params.putString("rootActivity", rootActivity);
	}

	public void setScreenTitle(@Nullable String title) {
		params.putString("SCREEN_TITLE", title);
	}

	/**
	 * The name stored by setRootActivityName (or setRootActivity), read back under the same key.
	 */
	public String getRootActivityName() {
		return params.getString("rootActivity");
	}

}
