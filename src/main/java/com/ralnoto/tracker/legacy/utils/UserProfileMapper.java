/*
 * Builds a UserProfileResult from either the current row of a database cursor or a DBUserProfile.
 * Each path assembles Location, Name and Custom parts first and passes them to the result builder.
 * The two paths fill nearly the same fields: only the DBUserProfile path sets an id, and only the
 * cursor path sets the county.
 */
package com.ralnoto.tracker.legacy.utils;

import android.database.Cursor;

import com.ralnoto.tracker.legacy.model.beans.Custom;
import com.ralnoto.tracker.legacy.model.beans.Location;
import com.ralnoto.tracker.legacy.model.beans.Name;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;

public abstract class UserProfileMapper {
  public static UserProfileResult fromCursor(final Cursor cursor) {
    // Reads the row the cursor is already positioned on without moving it. getColumnIndexOrThrow
    // throws IllegalArgumentException when a named column is missing from the query.
    final Location location = new Location.Builder()
        .countryCode(cursor.getString(
            cursor.getColumnIndexOrThrow("LocationCountry")))
        .lat(cursor.getDouble(cursor.getColumnIndexOrThrow("Latitude")))
        .lng(cursor.getDouble(cursor.getColumnIndexOrThrow("Longitude")))
        .build();
    final Name name = new Name.Builder()
        .firstName(cursor.getString(cursor.getColumnIndexOrThrow("NameFirst")))
        .lastName(cursor.getString(cursor.getColumnIndexOrThrow("NameLast")))
        .build();
    final Custom custom = new Custom();
    custom.setBlogUrl(cursor.getString(cursor.getColumnIndexOrThrow("Blog")));
    custom.setFacebookUrl(cursor.getString(cursor.getColumnIndexOrThrow("Facebook")));
    custom.setTwitterUrl(cursor.getString(cursor.getColumnIndexOrThrow("Twitter")));
    // LocationCountry is read a second time here, so the location and the custom fields carry the
    // same country code.
    custom.setCountryCode(cursor.getString(cursor.getColumnIndexOrThrow("LocationCountry")));
    custom.setCity(cursor.getString(cursor.getColumnIndexOrThrow("LocationCity")));
    custom.setCounty(cursor.getString(cursor.getColumnIndexOrThrow("County")));
    custom.setInsuranceId(cursor.getString(cursor.getColumnIndexOrThrow("InsuranceId")));
    return new UserProfileResult.UserProfileResultBuilder()
        .about(cursor.getString(cursor.getColumnIndexOrThrow("About")))
        .language(cursor.getString(cursor.getColumnIndexOrThrow("Language")))
        .location(location)
        .email(cursor.getString(cursor.getColumnIndexOrThrow("Email")))
        .name(name)
        .nickname(cursor.getString(cursor.getColumnIndexOrThrow("Nickname")))
        .custom(custom)
        .build();
  }

  /**
   * Copies getter values straight into the builders with no column lookups, and also stores the
   * country in both location and custom.
   */
  public static UserProfileResult fromDbProfile(final DBUserProfile dbProfile) {
    final Name name = new Name.Builder().firstName(dbProfile.getNameFirst())
        .lastName(dbProfile.getNameLast())
        .build();
    final Location location = new Location.Builder().countryCode(dbProfile.getLocationCountry())
        .lat(dbProfile.getLocationLatitude())
        .lng(dbProfile.getLocationLongitude())
        .build();
    final Custom custom = new Custom();
    custom.setBlogUrl(dbProfile.getBlog());
    custom.setFacebookUrl(dbProfile.getFacebook());
    custom.setTwitterUrl(dbProfile.getTwitter());
    custom.setCountryCode(dbProfile.getLocationCountry());
    custom.setCity(dbProfile.getLocationCity());
    custom.setInsuranceId(dbProfile.getInsuranceId());

    // The id comes from getFenveriaId, and the cursor path never calls id(), so only this path
    // gives the result an id.
    return new UserProfileResult.UserProfileResultBuilder()
        .id(dbProfile.getFenveriaId())
        .about(dbProfile.getAbout())
        .language(dbProfile.getLanguage())
        .email(dbProfile.getEmail())
        .location(location)
        .name(name)
        .nickname(dbProfile.getNickname())
        .custom(custom)
        .build();
  }
}
