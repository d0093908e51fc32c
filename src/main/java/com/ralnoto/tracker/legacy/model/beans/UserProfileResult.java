/*
 * Holds one user profile as Gson reads it from JSON, with field names matching the keys except
 * where @SerializedName renames them, and derives display values from it. The name getters switch
 * between the nickname and the structured name according to AppSettings.isNicknameMode. The count
 * getters scan the leaders relations by kind, and equality and hashing rest on the id alone.
 * saveLocationToDB writes a location derived from this profile into the stored current-user row.
 * The nested builder fills a single instance field by field, either from given values or from a
 * stored DBUserProfile.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.model.beans.custom.Tenant;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;
import com.ralnoto.tracker.legacy.utils.LocationHelper;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import itemaccess.ItemId;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import app.core.AppSettings;

import media.MediaContainer;

import com.google.gson.annotations.SerializedName;

public class UserProfileResult implements MediaContainer {

    private String about;
    private List<String> accountPrivileges;
    /**
     * Gson fills this list from the JSON key blocked.
     */
    @SerializedName("blocked")
    private List<Value> blockedList;
    private String countryCallingCode;
    private Custom custom;
    private String email;
    private Boolean emailConfirmed;
    private String facebookId;
    private Factors factors;
    private List<ResourceRelation> followers;
    private String id;
    private String joinTime;
    private String kind;
    private String language;
    /** Count list for resource ids and resourceKinds */
    private List<ResourceRelation> leaders;
    private String lineId;
    private List<Link> links;
    private Location location;
    private List<Medium> media;
    private MessageInterests messageInterests;
    private String modificationTime;
    private Name name;
    private String nickname;
    private String phoneNumber;
    private String phoneNumberCanonical;
    private Boolean phoneNumberConfirmed;
    private String relation;
    private HashMap<String, Category> sharingDefaults;
    private Tenant tenant;
    private String termsOfUse;
    /**
     * The JSON key is public, which is a Java keyword, so the field carries another name.
     */
    @SerializedName("public")
    private Boolean thePublic;
    private String timezone;
    private String unitSystem;
    private Boolean valid;

    /**
     * Adds up the counts of every leaders entry whose kind equals the user kind, so repeated user
     * entries are summed: for entries user 3, group 2, user 4 the result is 7. Returns 0 when
     * leaders is null or holds no user entry. An entry with a null kind never matches, because
     * equals is called on the constant.
     */
    public int calculateLeadersCount() {
        int friendsCount = 0;

        if (leaders == null) {
            return 0;
        }

        for (ResourceRelation leader : leaders) {
            if (Subject.Kind.USER.getKind().equals(leader.getKind())) {
                friendsCount += leader.getCount();
            }
        }

        return friendsCount;
    }

    /**
     * Two profiles are equal when their ids match by TextUtils.equals, which also treats two null
     * ids as equal; every other field is ignored, and hashCode hashes the same id.
     */
    @Override
    public boolean equals(java.lang.Object o) {
        return (o instanceof UserProfileResult &&
                TextUtils.equals(id, ((UserProfileResult) o).getId()));
    }

    public String getAbout() {
        return about;
    }

    public List<String> getAccountPrivileges() {
        return accountPrivileges;
    }

    public List<Value> getBlockedList() {
        return blockedList;
    }

    public String getCountryCallingCode() {
        return countryCallingCode;
    }

    public Custom getCustom() {
        return custom;
    }

    /**
     * Reads AppSettings on each call, so the result follows the current mode: the nickname when
     * nickname mode is on, otherwise the display name from name, or null when name is absent.
     */
    @Nullable
    public String getDisplayName() {
        if (AppSettings.isNicknameMode()) {
            return nickname;
        } else {
            return name != null ? name.getDisplayName() : null;
        }
    }

    public String getEmail() {
        return email;
    }

    public Boolean getEmailConfirmed() {
        return CommonUtils.firstNonNullBoolean(emailConfirmed, Boolean.FALSE);
    }

    public String getFacebookId() {
        return facebookId;
    }

    public Factors getFactors() {
        return factors;
    }

    /**
     * Uses the same switch as getDisplayName, so in nickname mode this method, getLastName and
     * getDisplayName all return the same nickname.
     */
    @Nullable
    public String getFirstName() {
        if (AppSettings.isNicknameMode()) {
            return nickname;
        } else {
            return name != null ? name.getFirstName() : null;
        }
    }

    public List<ResourceRelation> getFollowers() {
        return followers;
    }

    /**
     * Unlike calculateLeadersCount, this returns the count of the first user-kind entry only and
     * stops there: for user 3, group 2, user 4 it gives 3. It returns null, not 0, when leaders is
     * null, empty or has no user entry, so callers can tell a missing count from zero.
     */
    @Nullable
    public Integer getFriendsCount() {
        if (!CommonUtils.isNullOrEmptyCollection(leaders)) {
            for (ResourceRelation leader : leaders) {
                if (Subject.Kind.USER.getKind().equals(leader.getKind())) {
                    return leader.getCount();
                }
            }
        }

        return null;
    }

    /**
     * Same scan as getFriendsCount but for the group kind: for user 3, group 2 it returns 2, and
     * it returns null when no group entry exists.
     */
    @Nullable
    public Integer getGroupsCount() {
        if (!CommonUtils.isNullOrEmptyCollection(leaders)) {
            for (ResourceRelation leader : leaders) {
                if (Subject.Kind.GROUP.getKind().equals(leader.getKind())) {
                    return leader.getCount();
                }
            }
        }

        return null;
    }

    @ItemId
    public String getId() {
        return id;
    }

    /**
     * Exposes the joinTime field under the join date name; the builder's joinDate setter writes
     * the same field.
     */
    public String getJoinDate() {
        return joinTime;
    }

    public String getKind() {
        return kind;
    }

    public String getLanguage() {
        return language;
    }

    @Nullable
    public String getLastName() {
        if (AppSettings.isNicknameMode()) {
            return nickname;
        } else {
            return name != null ? name.getLastName() : null;
        }
    }

    public List<ResourceRelation> getLeaders() {
        return leaders;
    }

    public String getLineId() {
        return lineId;
    }

    public List<Link> getLinks() {
        return links;
    }

    public Location getLocation() {
        return location;
    }

    @Override
    public List<Medium> getMedia() {
        return media;
    }

    public MessageInterests getMessageInterests() {
        return messageInterests;
    }

    public String getModificationTime() {
        return modificationTime;
    }

    public Name getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneNumberCanonical() {
        return phoneNumberCanonical;
    }

    /**
     * Unboxes with false for a missing value, so callers get a primitive and never null, unlike
     * the Boolean-returning getters.
     */
    public boolean getPhoneNumberConfirmed() {
        return phoneNumberConfirmed != null ? phoneNumberConfirmed : false;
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

    @Nullable
    public String getTermsOfUse() {
        return termsOfUse;
    }

    public Boolean getThePublic() {
        return thePublic;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getUnitSystem() {
        return unitSystem;
    }

    public Boolean getValid() {
        return valid;
    }

    @Override
    public int hashCode() {
        // equality is decided by the id alone
        return Objects.hash(id);
    }

    /**
     * Copies a location into the stored row flagged as the current user, not into a row matched by
     * this profile's id, and does nothing when no such row exists.
     */
    public void saveLocationToDB() {
        // executeSingle yields one matching row, or null when none matches.
        DBUserProfile dbUserProfile = new Select().from(DBUserProfile.class)
                .where("CurrentUser = ?", true)
                .executeSingle();

        if (dbUserProfile != null) {
            ActiveAndroid.beginTransaction();
            try {
                // The location comes from LocationHelper applied to this whole profile rather than
                // straight from the location field, which this local name shadows.
                Location location = LocationHelper.buildLocationFromProfile(UserProfileResult.this);
                dbUserProfile.setLocationCity(location.getCity());
                dbUserProfile.setLocationCountry(location.getCountryCode());
                dbUserProfile.setLocationLatitude(location.getLat());
                dbUserProfile.setLocationLongitude(location.getLng());
                dbUserProfile.save();

                // Reached only when every setter and the save finished without throwing.
                // endTransaction in the finally block then commits, while an exception leaves the
                // transaction unmarked so its changes roll back.
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    public void setBlockedList(List<Value> blockedList) {
        this.blockedList = blockedList;
    }

    public void setCustom(Custom custom) {
        this.custom = custom;
    }

    public void setTenant(Tenant tenant) {
        this.tenant = tenant;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * Prints only the id, the same field that equality uses.
     */
    @Override
    public String toString() {
        return "UserProfileResult{" +
                "id='" + id + '\'' +
                '}';
    }

    /**
     * Pairs each constant with the matching primitive boolean, which getStatus returns.
     */
    public enum Status {
        TRUE(true), FALSE(false);
        private boolean status;

        Status(boolean status) {
            this.status = status;
        }

        public boolean getStatus() {
            return this.status;
        }
    }

    /**
     * Wraps one MembershipIdCustomRequest under the field name custom and has no accessors.
     */
    public static class UserProfileMembershipIdResultCustom {
        private MembershipIdCustomRequest custom;

        public UserProfileMembershipIdResultCustom(MembershipIdCustomRequest custom) {
            this.custom = custom;
        }
    }

    /**
     * Every setter writes into the one instance created in the constructor and returns the builder
     * for chaining; fields that are never set keep their defaults.
     */
    public static class UserProfileResultBuilder {
        private UserProfileResult toBuild;

        public UserProfileResultBuilder() {
            toBuild = new UserProfileResult();
        }

        public UserProfileResultBuilder about(String about) {
            this.toBuild.about = about;
            return this;
        }

        public UserProfileResultBuilder accountPrivileges(List<String> accountPrivileges) {
            this.toBuild.accountPrivileges = accountPrivileges;
            return this;
        }

        /**
         * Returns that same instance, not a copy, so setters called after build still change the
         * returned profile, and a second build returns the same object.
         */
        public UserProfileResult build() {
            return toBuild;
        }

        public UserProfileResultBuilder countryCallingCode(String countryCallingCode) {
            this.toBuild.countryCallingCode = countryCallingCode;
            return this;
        }

        public UserProfileResultBuilder custom(Custom custom) {
            this.toBuild.custom = custom;
            return this;
        }

        public UserProfileResultBuilder email(String email) {
            this.toBuild.email = email;
            return this;
        }

        public UserProfileResultBuilder emailConfirmed(Boolean emailConfirmed) {
            this.toBuild.emailConfirmed = emailConfirmed;
            return this;
        }

        public UserProfileResultBuilder facebookId(String facebookId) {
            this.toBuild.facebookId = facebookId;
            return this;
        }

        public UserProfileResultBuilder factors(Factors factors) {
            this.toBuild.factors = factors;
            return this;
        }

        /**
         * Despite its name, this setter takes the follower relations list itself and stores it as
         * followers.
         */
        public UserProfileResultBuilder followerCount(List<ResourceRelation> followers) {
            this.toBuild.followers = followers;
            return this;
        }

        /**
         * Copies only the id from getFenveriaId, a Name made from the first and last name, and the
         * nickname, leaving other fields untouched. Later calls to id, name or nickname override
         * these values, and calling from after them overwrites theirs.
         */
        public UserProfileResultBuilder from(DBUserProfile dbUserProfile) {
            this.toBuild.id = dbUserProfile.getFenveriaId();

            // set current profile user's name and surname and nickname
            Name newName = new Name(dbUserProfile.getNameFirst(), dbUserProfile.getNameLast());
            this.toBuild.name = newName;
            this.toBuild.nickname = dbUserProfile.getNickname();

            return this;
        }

        public UserProfileResultBuilder id(String id) {
            this.toBuild.id = id;
            return this;
        }

        public UserProfileResultBuilder joinDate(String joinDate) {
            this.toBuild.joinTime = joinDate;
            return this;
        }

        public UserProfileResultBuilder kind(String kind) {
            this.toBuild.kind = kind;
            return this;
        }

        public UserProfileResultBuilder language(String language) {
            this.toBuild.language = language;
            return this;
        }

        /**
         * Stores the whole relations list as leaders, which calculateLeadersCount, getFriendsCount
         * and getGroupsCount then scan.
         */
        public UserProfileResultBuilder leaderCount(List<ResourceRelation> leaders) {
            this.toBuild.leaders = leaders;
            return this;
        }

        public UserProfileResultBuilder lineId(String lineId) {
            this.toBuild.lineId = lineId;
            return this;
        }

        public UserProfileResultBuilder links(List<Link> links) {
            this.toBuild.links = links;
            return this;
        }

        public UserProfileResultBuilder location(Location location) {
            this.toBuild.location = location;
            return this;
        }

        public UserProfileResultBuilder media(List<Medium> media) {
            this.toBuild.media = media;
            return this;
        }

        public UserProfileResultBuilder messageInterests(MessageInterests messageInterests) {
            this.toBuild.messageInterests = messageInterests;
            return this;
        }

        public UserProfileResultBuilder modificationTime(String modificationTime) {
            this.toBuild.modificationTime = modificationTime;
            return this;
        }

        public UserProfileResultBuilder name(Name name) {
            this.toBuild.name = name;
            return this;
        }

        public UserProfileResultBuilder nickname(String nickname) {
            this.toBuild.nickname = nickname;
            return this;
        }

        public UserProfileResultBuilder phoneNumber(String phoneNumber) {
            this.toBuild.phoneNumber = phoneNumber;
            return this;
        }

        public UserProfileResultBuilder phoneNumberCanonical(String phoneNumberCanonical) {
            this.toBuild.phoneNumberCanonical = phoneNumberCanonical;
            return this;
        }

        public UserProfileResultBuilder relation(String relation) {
            this.toBuild.relation = relation;
            return this;
        }

        public UserProfileResultBuilder sharingDefaults(HashMap<String, Category> sharingDefaults) {
            this.toBuild.sharingDefaults = sharingDefaults;
            return this;
        }

        public UserProfileResultBuilder tenant(Tenant tenant) {
            this.toBuild.tenant = tenant;
            return this;
        }

        public UserProfileResultBuilder termsOfUse(String termsOfUse) {
            this.toBuild.termsOfUse = termsOfUse;
            return this;
        }

        public UserProfileResultBuilder thePublic(Boolean thePublic) {
            this.toBuild.thePublic = thePublic;
            return this;
        }

        public UserProfileResultBuilder timezone(String timezone) {
            this.toBuild.timezone = timezone;
            return this;
        }

        public UserProfileResultBuilder unitSystem(String unitSystem) {
            this.toBuild.unitSystem = unitSystem;
            return this;
        }

        public UserProfileResultBuilder valid(Boolean valid) {
            this.toBuild.valid = valid;
            return this;
        }
    }

    /**
     * Wraps a Custom value; its equality and hash come only from that value.
     */
    public static class UserProfileResultCustom {

        private Custom custom;

        public UserProfileResultCustom(Custom custom) {
            this.custom = custom;
        }

        @Override
        public boolean equals(java.lang.Object o) {
            if (this == o)
                return true;

            if (!(o instanceof UserProfileResultCustom)) { return false; }

            UserProfileResultCustom that = (UserProfileResultCustom) o;

            // Null-aware comparison: two wrappers with a null custom are equal, and a wrapper with
            // a null custom never equals one that holds a value.
            return getCustom() != null ?
                    getCustom().equals(that.getCustom()) :
                    that.getCustom() == null;
        }

        public Custom getCustom() {
            return custom;
        }

        @Override
        public int hashCode() {
            // Uses 0 for a null custom, which keeps it consistent with equals, where all
            // null-custom wrappers are equal.
            return (getCustom() != null ? getCustom().hashCode() : 0);
        }

        public void setCustom(Custom custom) {
            this.custom = custom;
        }

        @Override
        public String toString() {
            return "UserProfileResultCustom{" +
                    "custom='" + custom + '\'' +
                    '}';
        }
    }

}
