/*
 * Holds user profiles in the UserProfiles table, one row per profile, with identity, contact,
 * name, locale, location, public links, sharing settings, a friends count and a sync flag. Fields
 * are set either through fluent setters that return the row or through Builder, which either
 * starts a fresh profile or edits a given one in place and returns that same object from build.
 * The class neither validates nor persists anything; callers save the rows.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A user profile; the row with CurrentUser set is the signed-in user, edited locally until synced.
 */
@Table(name = "UserProfiles", id = "_id")
public class DBUserProfile extends BaseFenveriaModel {
    /**
     * The server id, separate from the local _id key; nothing here makes it unique, so two rows
     * for one server user can exist unless callers prevent it.
     */
    @Column(name = "FenveriaId")
    public String fenveriaId;
    /**
     * Boxed, so a row can hold null as well as true or false; a check such as
     * Boolean.TRUE.equals(getCurrentUser()) avoids unboxing null.
     */
    @Column(name = "CurrentUser")
    public Boolean currentUser;
    @Column(name = "Email")
    public String email;
    /**
     * Boxed like currentUser, so an unknown confirmation state can be stored as null.
     */
    @Column(name = "EmailConfirmed")
    public Boolean emailConfirmed;
    /**
     * A primitive, unlike emailConfirmed, so it reads false on any row where it was never set.
     */
    @Column(name = "EmailHasBeenChanged")
    public boolean emailHasBeenChanged;
    /**
     * Dates and times here are plain strings, so the table stores and compares them as text.
     */
    @Column(name = "JoinDate")
    public String joinDate;
    @Column(name = "ModificationTime")
    public String modificationTime;
    /**
     * Display, first and last name and nickname are independent columns; nothing here derives one
     * from the others.
     */
    @Column(name = "NameDisplay")
    public String nameDisplay;
    @Column(name = "NameFirst")
    public String nameFirst;
    @Column(name = "NameLast")
    public String nameLast;
    @Column(name = "Nickname")
    public String nickname;
    @Column(name = "Relation")
    public String relation;
    @Column(name = "Timezone")
    public String timezone;
    @Column(name = "UnitSystem")
    public String unitSystem;
    @Column(name = "Language")
    public String language;
    /**
     * Boxed, so a profile saved without this setting stores null rather than false.
     */
    @Column(name = "ThePublic")
    public Boolean thePublic;
    @Column(name = "About")
    public String about;
    @Column(name = "Twitter")
    public String twitter;
    @Column(name = "Facebook")
    public String facebook;
    @Column(name = "Blog")
    public String blog;
    @Column(name = "County")
    public String county;
    @Column(name = "InsuranceId")
    public String insuranceId;
    @Column(name = "LocationCity")
    public String locationCity;
    @Column(name = "LocationCountry")
    public String locationCountry;
    /**
     * The field names differ from the column names Latitude and Longitude, which are the names
     * queries against the table must use. Both are boxed, so a missing location is null rather
     * than 0 and 0, which is a real point.
     */
    @Column(name = "Latitude")
    public Double locationLatitude;
    @Column(name = "Longitude")
    public Double locationLongitude;
    @Column(name = "MediaAvatarHref")
    public String mediaAvatarHref;
    /**
     * The three sharing settings are free strings; nothing here limits their values.
     */
    @Column(name = "SharingHealthScore")
    public String sharingHealthScore;
    @Column(name = "SharingAchievements")
    public String sharingAchievements;
    @Column(name = "SharingWorkouts")
    public String sharingWorkouts;
    /**
     * A primitive int, so an unset count reads as 0, the same as a user with no friends.
     */
    @Column(name = "FriendsCount")
    public int friendsCount;
    @Column(name = "PhoneNumberCanonical")
    public String phoneNumberCanonical;
    @Column(name = "AchievementTime")
    public String achievementTime;
    /**
     * A primitive, so a profile built without setting it is stored as false.
     */
    @Column(name = "Synced")
    public boolean synced;

    public String getFenveriaId() {
        return fenveriaId;
    }

    public DBUserProfile setFenveriaId(String fenveriaId) {
        this.fenveriaId = fenveriaId;
        return this;
    }

    public Boolean getCurrentUser() {
        return currentUser;
    }

    public DBUserProfile setCurrentUser(Boolean currentUser) {
        this.currentUser = currentUser;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public DBUserProfile setEmail(String email) {
        this.email = email;
        return this;
    }

    public Boolean getEmailConfirmed() {
        return emailConfirmed;
    }

    public DBUserProfile setEmailConfirmed(Boolean emailConfirmed) {
        this.emailConfirmed = emailConfirmed;
        return this;
    }

    /**
     * Named without a get or is prefix; the matching setter and builder method use
     * setEmailHasBeenChanged and emailHasBeenChanged.
     */
    public boolean emailHasBeenChanged() {
        return emailHasBeenChanged;
    }

    public DBUserProfile setEmailHasBeenChanged(boolean emailHasBeenChanged) {
        this.emailHasBeenChanged = emailHasBeenChanged;
        return this;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public DBUserProfile setJoinDate(String joinDate) {
        this.joinDate = joinDate;
        return this;
    }

    public String getModificationTime() {
        return modificationTime;
    }

    public DBUserProfile setModificationTime(String modificationTime) {
        this.modificationTime = modificationTime;
        return this;
    }

    public String getNameDisplay() {
        return nameDisplay;
    }

    public DBUserProfile setNameDisplay(String nameDisplay) {
        this.nameDisplay = nameDisplay;
        return this;
    }

    public String getNameFirst() {
        return nameFirst;
    }

    public DBUserProfile setNameFirst(String nameFirst) {
        this.nameFirst = nameFirst;
        return this;
    }

    public String getNameLast() {
        return nameLast;
    }

    public DBUserProfile setNameLast(String nameLast) {
        this.nameLast = nameLast;
        return this;
    }

    public String getNickname() {
        return nickname;
    }

    public DBUserProfile setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public String getRelation() {
        return relation;
    }

    public DBUserProfile setRelation(String relation) {
        this.relation = relation;
        return this;
    }

    public String getTimezone() {
        return timezone;
    }

    public DBUserProfile setTimezone(String timezone) {
        this.timezone = timezone;
        return this;
    }

    public String getUnitSystem() {
        return unitSystem;
    }

    public DBUserProfile setUnitSystem(String unitSystem) {
        this.unitSystem = unitSystem;
        return this;
    }

    public String getLanguage() {
        return language;
    }

    public DBUserProfile setLanguage(String language) {
        this.language = language;
        return this;
    }

    public Boolean getThePublic() {
        return thePublic;
    }

    public DBUserProfile setThePublic(Boolean thePublic) {
        this.thePublic = thePublic;
        return this;
    }

    public String getAbout() {
        return about;
    }

    public DBUserProfile setAbout(String about) {
        this.about = about;
        return this;
    }

    public String getTwitter() {
        return twitter;
    }

    public DBUserProfile setTwitter(String twitter) {
        this.twitter = twitter;
        return this;
    }

    public String getFacebook() {
        return facebook;
    }

    public DBUserProfile setFacebook(String facebook) {
        this.facebook = facebook;
        return this;
    }

    public String getBlog() {
        return blog;
    }

    public DBUserProfile setBlog(String blog) {
        this.blog = blog;
        return this;
    }

    public String getCounty() {
        return county;
    }

    public DBUserProfile setCounty(String county) {
        this.county = county;
        return this;
    }

    public String getInsuranceId() {
        return insuranceId;
    }

    public DBUserProfile setInsuranceId(String insuranceId) {
        this.insuranceId = insuranceId;
        return this;
    }

    public String getLocationCity() {
        return locationCity;
    }

    public DBUserProfile setLocationCity(String locationCity) {
        this.locationCity = locationCity;
        return this;
    }

    public String getLocationCountry() {
        return locationCountry;
    }

    public DBUserProfile setLocationCountry(String locationCountry) {
        this.locationCountry = locationCountry;
        return this;
    }

    public Double getLocationLatitude() {
        return locationLatitude;
    }

    public DBUserProfile setLocationLatitude(Double locationLatitude) {
        this.locationLatitude = locationLatitude;
        return this;
    }

    public Double getLocationLongitude() {
        return locationLongitude;
    }

    public DBUserProfile setLocationLongitude(Double locationLongitude) {
        this.locationLongitude = locationLongitude;
        return this;
    }

    public String getMediaAvatarHref() {
        return mediaAvatarHref;
    }

    public DBUserProfile setMediaAvatarHref(String mediaAvatarHref) {
        this.mediaAvatarHref = mediaAvatarHref;
        return this;
    }

    public String getSharingHealthScore() {
        return sharingHealthScore;
    }

    public DBUserProfile setSharingHealthScore(String sharingHealthScore) {
        this.sharingHealthScore = sharingHealthScore;
        return this;
    }

    public String getSharingAchievements() {
        return sharingAchievements;
    }

    public DBUserProfile setSharingAchievements(String sharingAchievements) {
        this.sharingAchievements = sharingAchievements;
        return this;
    }

    public String getSharingWorkouts() {
        return sharingWorkouts;
    }

    public DBUserProfile setSharingWorkouts(String sharingWorkouts) {
        this.sharingWorkouts = sharingWorkouts;
        return this;
    }

    public int getFriendsCount() {
        return friendsCount;
    }

    public DBUserProfile setFriendsCount(int friendsCount) {
        this.friendsCount = friendsCount;
        return this;
    }

    public String getPhoneNumberCanonical() {
        return phoneNumberCanonical;
    }

    public DBUserProfile setPhoneNumberCanonical(String phoneNumberCanonical) {
        this.phoneNumberCanonical = phoneNumberCanonical;
        return this;
    }

    public String getAchievementTime() {
        return achievementTime;
    }

    public DBUserProfile setAchievementTime(String achievementTime) {
        this.achievementTime = achievementTime;
        return this;
    }

    public boolean getSynced() {
        return synced;
    }

    public DBUserProfile setSynced(boolean synced) {
        this.synced = synced;
        return this;
    }

    public static class Builder {
        /**
         * Either a new profile or the stored one passed in; every builder call writes straight
         * into it.
         */
        private final DBUserProfile built;

        /**
         * Starts from an empty profile: strings and boxed fields null, the boolean flags false and
         * friendsCount 0.
         */
        public Builder() {
            built = new DBUserProfile();
        }

        /**
         * Changes the given stored profile in place, so saving the result updates its row.
         */
        public Builder(DBUserProfile profile) {
            // No copy is made, so the caller's object changes with each builder call even if build
            // is never called.
            built = profile;
        }

        public Builder fenveriaId(String fenveriaId) {
            built.fenveriaId = fenveriaId;
            return this;
        }

        /**
         * Passing null stores an unknown current-user state, not false.
         */
        public Builder currentUser(Boolean currentUser) {
            built.currentUser = currentUser;
            return this;
        }

        public Builder email(String email) {
            built.email = email;
            return this;
        }

        public Builder emailConfirmed(Boolean emailConfirmed) {
            built.emailConfirmed = emailConfirmed;
            return this;
        }

        /**
         * Takes a primitive, so the flag can only be true or false; skipping the call leaves
         * whatever the profile already holds.
         */
        public Builder emailHasBeenChanged(boolean emailHasBeenChanged) {
            built.emailHasBeenChanged = emailHasBeenChanged;
            return this;
        }

        public Builder joinDate(String joinDate) {
            built.joinDate = joinDate;
            return this;
        }

        public Builder modificationTime(String modificationTime) {
            built.modificationTime = modificationTime;
            return this;
        }

        public Builder nameDisplay(String nameDisplay) {
            built.nameDisplay = nameDisplay;
            return this;
        }

        public Builder nameFirst(String nameFirst) {
            built.nameFirst = nameFirst;
            return this;
        }

        public Builder nameLast(String nameLast) {
            built.nameLast = nameLast;
            return this;
        }

        public Builder nickname(String nickname) {
            built.nickname = nickname;
            return this;
        }

        public Builder relation(String relation) {
            built.relation = relation;
            return this;
        }

        public Builder timezone(String timezone) {
            built.timezone = timezone;
            return this;
        }

        public Builder unitSystem(String unitSystem) {
            built.unitSystem = unitSystem;
            return this;
        }

        public Builder language(String language) {
            built.language = language;
            return this;
        }

        public Builder thePublic(Boolean thePublic) {
            built.thePublic = thePublic;
            return this;
        }

        public Builder about(String about) {
            built.about = about;
            return this;
        }

        public Builder twitter(String twitter) {
            built.twitter = twitter;
            return this;
        }

        public Builder facebook(String facebook) {
            built.facebook = facebook;
            return this;
        }

        public Builder blog(String blog) {
            built.blog = blog;
            return this;
        }

        public Builder county(String county) {
            built.county = county;
            return this;
        }

        public Builder insuranceId(String insuranceId) {
            built.insuranceId = insuranceId;
            return this;
        }

        public Builder locationCity(String locationCity) {
            built.locationCity = locationCity;
            return this;
        }

        public Builder locationCountry(String locationCountry) {
            built.locationCountry = locationCountry;
            return this;
        }

        /**
         * The builder neither checks that latitude and longitude are set together nor checks their
         * range; passing null clears a stored value.
         */
        public Builder locationLatitude(Double locationLatitude) {
            built.locationLatitude = locationLatitude;
            return this;
        }

        public Builder locationLongitude(Double locationLongitude) {
            built.locationLongitude = locationLongitude;
            return this;
        }

        public Builder mediaAvatarHref(String mediaAvatarHref) {
            built.mediaAvatarHref = mediaAvatarHref;
            return this;
        }

        public Builder sharingHealthScore(String sharingHealthScore) {
            built.sharingHealthScore = sharingHealthScore;
            return this;
        }

        public Builder sharingAchievements(String sharingAchievements) {
            built.sharingAchievements = sharingAchievements;
            return this;
        }

        public Builder sharingWorkouts(String sharingWorkouts) {
            built.sharingWorkouts = sharingWorkouts;
            return this;
        }

        /**
         * Takes a primitive, so the count can be set to any int but never cleared to null.
         */
        public Builder friendsCount(int friendsCount) {
            built.friendsCount = friendsCount;
            return this;
        }

        public Builder phoneNumberCanonical(String phoneNumberCanonical) {
            built.phoneNumberCanonical = phoneNumberCanonical;
            return this;
        }

        public Builder achievementTime(String achievementTime) {
            built.achievementTime = achievementTime;
            return this;
        }

        public Builder synced(boolean synced) {
            built.synced = synced;
            return this;
        }

        /**
         * Returns the object the builder has been editing, which is the very instance given to the
         * profile constructor when that one was used; calling build twice returns the same object.
         */
        public DBUserProfile build() {
            return built;
        }
    }
}
