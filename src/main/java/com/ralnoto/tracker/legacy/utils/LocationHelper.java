package com.ralnoto.tracker.legacy.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.LocationManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import io.reactivex.Single;

import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.model.beans.AddressComponent;
import com.ralnoto.tracker.legacy.model.beans.Custom;
import com.ralnoto.tracker.legacy.model.beans.GeoCodeResult;
import com.ralnoto.tracker.legacy.model.beans.Location;
import com.ralnoto.tracker.legacy.model.beans.Result;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;
import com.ralnoto.tracker.legacy.network.service.rest.RestGeocode;

import app.locale.LocaleUtils;

import app.core.TrackerApplication;

import app.network3.ApiClient;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers for reading stored and device locations, filtering incoming fixes, and reverse
 * geocoding coordinates.
 */
public abstract class LocationHelper {

	public static int retryLimit = 18;

	public static Location getLocationForWorkout(long workoutId) {
		com.ralnoto.tracker.legacy.model.db.Location dbLocation = findDbLocationByWorkout(workoutId);
		// Workouts without a stored location row give null instead of a converted bean.
		if (dbLocation == null) return null;
		return Location.fromDbLocation(dbLocation);
	}

	public static com.ralnoto.tracker.legacy.model.db.Location findDbLocationByWorkout(long workoutId) {
		return new Select().from(com.ralnoto.tracker.legacy.model.db.Location.class).where("Workout = ?", workoutId).executeSingle();
	}

	public static android.location.Location getLastGpsLocation() {
		return getLastKnownLocationFor(LocationManager.GPS_PROVIDER);
	}

	public static android.location.Location getLastKnownLocationFor(String provider) {
		final Context trackerApp = TrackerApplication.getInstance2();
		android.location.Location result = null;
		if (trackerApp != null) {
			LocationManager locationManager = (LocationManager) trackerApp.getSystemService(Context.LOCATION_SERVICE);
			if (locationManager != null) {
				// Only read the last location when a location permission is granted
				if (ContextCompat.checkSelfPermission(trackerApp, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(trackerApp, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					result = locationManager.getLastKnownLocation(provider);
					// A fix from a different provider than requested is dropped, so callers only
					// see readings from the provider they asked for.
					if (result != null && !result.getProvider().equals(provider)) {
						result = null;
					}
				}
			}
		}
		return result;
	}

	@Nullable
	public static Location getProfileLocation() {
		final DBUserProfile profile = DataRepository.getCurrentUserProfile();
		if (profile != null) {
			return new Location.Builder()
				.city(profile.getLocationCity())
				.countryCode(profile.getLocationCountry())
				.lat(profile.getLocationLatitude())
				.lng(profile.getLocationLongitude())
				.build();
		} else {
			return null;
		}
	}

	public static Location buildLocationFromProfile(@NonNull UserProfileResult result) {
		Custom custom = result.getCustom();
		Location location = result.getLocation();

		String googleCountry = null, googleCity = null;
		Double lat = null, lon = null;

		if (location != null) {
			googleCountry = location.getCountryCode();
			googleCity = location.getCity();
			lat = location.getLat();
			lon = location.getLng();
		}

		String retrievedCountry = null, retrievedCity = null;
		if (custom != null) {
			retrievedCountry = custom.getCountryCode();
			retrievedCity = custom.getCity();

			// Values from custom take precedence; an empty one falls back to the geocoded
			// location. Coordinates always come from the geocoded location.
			if (TextUtils.isEmpty(retrievedCountry)) retrievedCountry = googleCountry;
			if (TextUtils.isEmpty(retrievedCity)) retrievedCity = googleCity;
		} else {
			retrievedCountry = googleCountry;
			retrievedCity = googleCity;
		}

		return new Location.Builder().countryCode(retrievedCountry).city(retrievedCity).lat(lat).lng(lon).build();
	}

	private static boolean hasAddressType(AddressComponent addressComponent, String... typesToSearch) {
		int typeCount = 0;
		for (String type : addressComponent.getTypes()) {
			for (String toSearch : typesToSearch) {
				if (toSearch != null && toSearch.equalsIgnoreCase(type)) {
					typeCount++;
				}
			}
		}
		// True only when every searched type matched, e.g. "locality" and "political" both
		// present.
		return typeCount == typesToSearch.length;
	}

	/**
	 * Determines whether one Location reading is better than the current Location fix
	 *
	 * @param location      The new Location that you want to evaluate
	 * @param currentBestLocation   The current Location fix, to which you want to compare the new one
	 * @param minAccuracy   The largest accepted accuracy radius
	 */
	public static boolean isBetterLocation(android.location.Location location, android.location.Location currentBestLocation, float minAccuracy) {
		long locationFilterStarted = TrackerApplication.getInstance2().getSettings().getLocationFilterStartTime();
		// Readings stamped before the filter's start time are never accepted, whatever their
		// accuracy.
		if (location.getTime() < locationFilterStarted) {
			// location is older than the moment this filter started receiving locations
			return false;
		}

		if (!location.hasAccuracy() || location.getAccuracy() > minAccuracy) {
			// filter out locations without accuracy or less accurate than minAccuracy
			return false;
		}

		// With no current fix, the reading is checked against the device's last GPS fix instead.
		if (currentBestLocation == null) {
			// Without a previous fix, a reading with speed info is accepted
			if (hasSpeedInfo(location)) return true;

			// check if lastGpsLocation (or something better arrived first) was obtained in last hour
			android.location.Location realLastGpsLocation = getLastGpsLocation();
			if (realLastGpsLocation == null) return false;

			// Integer division truncates, so 119 minutes gives 1 hour and still passes the check
			// below; rejection starts at two full hours.
			long hoursSinceLastLocation = (new Date().getTime() - realLastGpsLocation.getTime()) / (3600 * 1000);
			// 300000 ms (five minutes) is assumed as the travel time since the last GPS fix.
			if (hoursSinceLastLocation > 1 || isTravelTooFast(location, realLastGpsLocation, 300000)) {
				return false;
			} else {
				return true;
			}
		}

		// Check whether the new location fix is newer or older
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		// 60000 ms is one minute, in either direction.
		boolean isSignificantlyNewer = timeDelta > 60000;
		boolean isSignificantlyOlder = timeDelta < -60000;
		boolean isNewer = timeDelta > 0;

		if (isSignificantlyNewer && hasSpeedInfo(location)) {
			// If it's been more than in a minute since the previous reading, and current reading has speed info, use it
			return true;
		} else if (isSignificantlyOlder) {
			// If the new location is more than a minute older, it must be worse
			return false;
		} else if (isTravelTooFast(location, currentBestLocation, timeDelta)) {
			// If the new location requires travelling faster than reasonable, it is also wrong
			return false;
		}

		// Check whether the new location fix is more or less accurate
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;
		boolean isMoreAccurate = accuracyDelta < 0;

		if (isMoreAccurate) {
			return true;
		} else if (isNewer && !isSignificantlyLessAccurate) {
			return true;
		}
		return false;
	}

	private static boolean hasSpeedInfo(android.location.Location location) {
		return location.hasSpeed();
	}

	private static boolean isTravelTooFast(android.location.Location location, android.location.Location previousLocation, long travelTime) {
		final int MIN_TRAVEL_DISTANCE = 500, MIN_SPEED_OLD_DEVICES = 10;
		float metersTraveled = previousLocation.distanceTo(location);
		// Jumps of 500 m or less are never treated as too fast.
		if (metersTraveled > MIN_TRAVEL_DISTANCE) {
			float maxPuased = location.hasSpeed() ? location.getSpeed() : MIN_SPEED_OLD_DEVICES;
			// The allowed speed is never below 10 m/s, even when the reading reports a lower
			// speed.
			maxPuased = Math.max(MIN_SPEED_OLD_DEVICES, maxPuased);
			// Integer division: under 1000 ms the divisor is 0 and the quotient is infinite, so
			// any jump over 500 m counts as too fast. A negative travel time gives a negative
			// speed and never does. For example, 600 m over 30 s is 20 m/s, which is rejected
			// unless the reported speed is at least 20 m/s.
			if (metersTraveled / (travelTime / 1000) > maxPuased) {
				// the average speed between both readings exceeds the allowed speed
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds an address from the country and locality components of a geocode result.
	 *
	 * @param result json without results might cause exceptions here
	 */
	private static Address toAddress(GeoCodeResult result) {
		Address address = new Address(LocaleUtils.getSystemLocale());
		// Later results and components overwrite earlier ones, so the last country and locality
		// seen win.
		for (Result geocodeResult : result.getResults()) {
			for (AddressComponent component : geocodeResult.getAddressComponents()) {
				if (hasAddressType(component, "country")) {
					address.setCountryCode(component.getShortName());
					address.setCountryName(component.getLongName());
				} else if (hasAddressType(component, "locality", "political")) {
					address.setLocality(component.getShortName());
				}
			}
		}
		return address;
	}

	public static Single<Address> reverseGeocode(final String apiKey, double latitude, double longitude) {
		RestGeocode geocodeRest = ApiClient.getInstance().createPlainRetrofit("https://maps.googleapis.com/maps/api/geocode/").create(RestGeocode.class);
		Map<String, String> args = new HashMap<>();
		args.put("key", apiKey);
		args.put("language", LocaleUtils.getSystemLocale().getLanguage());
		// Locale.US keeps "." as the decimal separator. Five decimals are used, e.g. 52.520008
		// becomes "52.52001".
		args.put("latlng", String.format(Locale.US, "%.5f,%.5f", latitude, longitude));
		return geocodeRest.getAddress("json", args)
				.map(LocationHelper::toAddress)
				.singleOrError();
	}
}
