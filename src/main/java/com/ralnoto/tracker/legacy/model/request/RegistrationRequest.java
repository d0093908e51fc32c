/*
 * Builds a registration payload from a RegistrationData holder for Gson, which writes the private
 * fields directly. @SerializedName renames thePublic to "public" and the two phone fields to
 * "countryCallingCode" and "phoneNumber". The constructor copies the basic values, then fills a
 * new Custom object whose contents depend on which location values are present and on AppSettings
 * feature switches. The constructor leaves language, timezone, relation, termsOfUse,
 * sharingDefaults, the public flag and emailConfirmed at their defaults; callers set them through
 * the setters.
 */
package com.ralnoto.tracker.legacy.model.request;

import android.text.TextUtils;

import com.ralnoto.tracker.legacy.holders.RegistrationData;
import com.ralnoto.tracker.legacy.model.beans.Custom;
import com.ralnoto.tracker.legacy.model.beans.Location;
import com.ralnoto.tracker.legacy.model.beans.Name;
import com.ralnoto.tracker.legacy.model.beans.SharingDefaults;
import com.ralnoto.tracker.legacy.utils.DateUtils2;

import app.core.AppSettings;

import com.google.gson.annotations.SerializedName;

public class RegistrationRequest {

	private String relation;
	@SerializedName("public")
	private boolean thePublic;
	private String language;
	private String email;
	private String timezone;
	private Location location;
	private String termsOfUse;
	private boolean emailConfirmed;
	private String nickname;
	private Name name;
	private SharingDefaults sharingDefaults;
	private String password;
	@SerializedName("countryCallingCode")
	private String phoneCountryCode;
	@SerializedName("phoneNumber")
	private String phoneInternalNumber;
	private Custom custom;

	/**
	 * These two have no getters; they reach the payload only through Gson's field serialization.
	 */
	private String subscriptionCode;
	private String unitSystem;


	public RegistrationRequest(RegistrationData regData) {

		this.name = regData.getName();
		this.nickname = regData.getNickname();
		this.email = regData.getEmail();
		this.password = regData.getProvince();
		this.location = regData.getLocation();

		this.subscriptionCode = regData.getLanguage();
		this.unitSystem = regData.getTimezone();
		// Custom is always created, so the payload carries a custom object even when none of the
		// optional values below apply.
		this.custom = new Custom();

		// Country code and city are set together only when both are non-empty; either one alone is
		// ignored.
		if (!TextUtils.isEmpty(regData.getCountry()) && !TextUtils.isEmpty(regData.getCity())) {
			this.custom.setCountryCode(regData.getCountry());
			this.custom.setCity(regData.getCity());
		}

		// This runs after the country block, so a non-empty county replaces any country code just
		// set with the fixed "IE" while the city is kept.
		if (!TextUtils.isEmpty(regData.getCounty())) {
			this.custom.setCounty(regData.getCounty());
			this.custom.setCountryCode("IE");
		}

		// Stamped on every registration with the time the request is built.
		this.custom.setChallengeSeenTime(DateUtils2.formatNow());

		// Both phone fields are filled only when the phone feature is on and both source values
		// are non-empty; otherwise they stay null.
		if (AppSettings.isPhoneEnabled() && !TextUtils.isEmpty(regData.getAddress()) && !TextUtils.isEmpty(
				regData.getStreetAddress())) {
			this.phoneInternalNumber = regData.getAddress();
			this.phoneCountryCode = regData.getStreetAddress();
		}
		if (AppSettings.isPartnerEnabled()) {
			this.custom.setIsPartnerCustomer(regData.isSubscribed());
		}
		if (AppSettings.isInsuranceEnabled()) {
			this.custom.setInsuranceId(regData.getPhone());
		}
		// Consent is only ever set to true here; when not allowed, the value in Custom is left
		// untouched.
		if (regData.isAllowed()) {
			this.custom.setDataConsent(true);
		}
	}

	public String getEmail() {
		return email;
	}

	public String getLanguage() {
		return language;
	}

	public Location getLocation() {
		return location;
	}

	public Name getName() {
		return name;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPassword() {
		return password;
	}

	public String getRelation() {
		return relation;
	}

	public SharingDefaults getSharingDefaults() {
		return sharingDefaults;
	}

	public String getTermsOfUse() {
		return termsOfUse;
	}

	public String getTimezone() {
		return timezone;
	}

	public boolean getUserPublic() {
		return thePublic;
	}

	public boolean isEmailConfirmed() {
		return emailConfirmed;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEmailConfirmed(boolean emailConfirmed) {
		this.emailConfirmed = emailConfirmed;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public void setName(Name name) {
		this.name = name;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public void setSharingDefaults(SharingDefaults sharingDefaults) {
		this.sharingDefaults = sharingDefaults;
	}

	public void setTermsOfUse(String termsOfUse) {
		this.termsOfUse = termsOfUse;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public void setUserPublic(boolean thePublic) {
		this.thePublic = thePublic;
	}
}
