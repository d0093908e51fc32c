/*
 * Holds the fields of a user profile update for Gson serialization. Every field starts null and
 * gets a value only when the caller sets it, which is why the flags are boxed Booleans. By default
 * Gson leaves null fields out of the JSON, so unset fields are not sent. Name and nickname are
 * mutually exclusive through AppSettings.usesNickname. About, oldPassword and language can be
 * written but have no getters here.
 */
package com.ralnoto.tracker.legacy.model.request;

import com.ralnoto.tracker.legacy.model.beans.Category;
import com.ralnoto.tracker.legacy.model.beans.Custom;
import com.ralnoto.tracker.legacy.model.beans.Location;
import com.ralnoto.tracker.legacy.model.beans.Name;
import com.ralnoto.tracker.legacy.model.beans.custom.Tenant;

import java.util.HashMap;

import app.core.AppSettings;

import com.google.gson.annotations.SerializedName;

public class UserProfileRequest {

	private Location location;
	private String countryCallingCode;
	private String unitSystem;
	private String phoneNumber;
	private Name name;
	private String nickname;
	private String oldPassword;
	private Boolean emailConfirmed;
	private String about;
	private String email;
	private String termsOfUse;
	private String language;
	private String password;
	/**
	 * Written to JSON as "public", a Java keyword that cannot be a field name.
	 */
	@SerializedName("public")
	private Boolean thePublic;
	private Custom custom;
	private HashMap<String, Category> sharingDefaults;
	private String relation;
	private Tenant tenant;

	public String getCountryCallingCode() {
		return countryCallingCode;
	}

	public Custom getCustom() {
		return custom;
	}

	public String getEmail() {
		return email;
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

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getRelation() {
		return relation;
	}

	public HashMap<String, Category> getSharingDefaults() {
		return sharingDefaults;
	}

	public Tenant getTenant() {
		return tenant;
	}

	public String getTermsOfUse() {
		return termsOfUse;
	}

	public Boolean getThePublic() {
		return thePublic;
	}

	public String getUnitSystem() {
		return unitSystem;
	}

	/**
	 * An unset flag reads as false.
	 */
	public boolean isEmailConfirmed() {
		if (emailConfirmed == null) {
			return false;
		}

		return emailConfirmed;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public void setCountryCallingCode(String countryCallingCode) {
		this.countryCallingCode = countryCallingCode;
	}

	public void setCustom(Custom custom) {
		this.custom = custom;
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

	/**
	 * Ignored when the app uses nicknames, so only one of name and nickname can be filled through
	 * these setters.
	 */
	public void setName(Name name) {

		if (!AppSettings.usesNickname()) {
			this.name = name;
		}
	}

	/**
	 * The reverse of setName: stored only when nicknames are in use.
	 */
	public void setNickname(String nickname) {

		if (AppSettings.usesNickname()) {
			this.nickname = nickname;
		}
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public void setSharingDefaults(HashMap<String, Category> sharingDefaults) {
		this.sharingDefaults = sharingDefaults;
	}

	public void setTenant(Tenant tenant) {
		this.tenant = tenant;
	}

	public void setTermsOfUse(String termsOfUse) {
		this.termsOfUse = termsOfUse;
	}

	public void setThePublic(Boolean thePublic) {
		this.thePublic = thePublic;
	}

	public void setUnitSystem(String unitSystem) {
		this.unitSystem = unitSystem;
	}
}
