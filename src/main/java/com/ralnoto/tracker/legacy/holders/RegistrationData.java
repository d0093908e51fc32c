/*
 * Collects a user's registration profile, including name, contact and address details, body
 * measurements, consent and settings flags, and agreement lists, and carries it between Android
 * components as a Parcelable. Screens fill it through the setters; boolean agreement flags go into
 * a string-keyed map through putFlag or setTouAccepted and are checked together with
 * hasAllFlagsSet. writeToParcel and the Parcel constructor must walk the fields in the same order,
 * because nothing in the Parcel names them, so a field added to one must be added to the other at
 * the same position.
 */
package com.ralnoto.tracker.legacy.holders;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnoto.tracker.legacy.model.beans.Location;
import com.ralnoto.tracker.legacy.model.beans.Name;
import com.ralnoto.tracker.legacy.model.beans.StipulationModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegistrationData implements Parcelable {

    @SuppressWarnings("unused")
    public enum Gender {
        MALE("male"),
        FEMALE("female");

        public String getValue() {
            return value;
        }

        private String value;

        Gender(String gender) {
            value = gender;
        }

        /**
         * Any string that is not "male" ignoring case, null included, maps to FEMALE; for example
         * "MALE" gives MALE and "other" gives FEMALE.
         */
        public static Gender  fromValue(String value) {
            if (MALE.getValue().equalsIgnoreCase(value)) {
                return MALE;
            }
            return FEMALE;
        }

        /**
         * Returns 0 or 1 by the same rule as fromValue, which equals MALE's and FEMALE's ordinal
         * as declared here.
         */
        public static int ordinalOf(String value) {
            if (MALE.getValue().equalsIgnoreCase(value)) {
                return 0;
            }
            return 1;
        }
    }

    public static final Creator<RegistrationData> CREATOR = new Creator<RegistrationData>() {
        @Override
        public RegistrationData createFromParcel(Parcel in) {
            return new RegistrationData(in);
        }

        @Override
        public RegistrationData[] newArray(int size) {
            return new RegistrationData[size];
        }
    };

    private Name name;
    private String nickname;
    private String birthday;
    private String email;
    private String phone;
    private String address;
    private String streetAddress;
    private String province;
    private Location location;
    private Gender gender;
    private boolean verified;
    /**
     * Both start at -1 until setWeight or setHeight is called.
     */
    private double weight = -1;
    private double height = -1;
    private int age;
    private int points;
    private int level;
    private int rank;
    /**
     * A new instance is active until setActive(false) is called; the Parcel carries the flag
     * across.
     */
    private boolean active = true;
    private String facebookId;
    private String lineId;
    /**
     * Three states: null when not answered, otherwise true or false, and the Parcel keeps all
     * three.
     */
    private Boolean consent;
    private boolean subscribed;
    private boolean notificationsEnabled;
    private boolean privacyAccepted;
    private boolean marketingOptIn;
    private boolean pushEnabled;
    private boolean locationShared;
    private boolean photosShared;
    private boolean allowed;
    private String country;
    private String city;
    private String language;
    private String county;
    /**
     * Raw map from flag name to Boolean, filled by putFlag; the Parcel constructor reads into this
     * same instance, since field initializers run before the constructor body.
     */
    private Map flags = new HashMap();
    /**
     * Both lists start empty rather than null, but the setters store whatever they are given, null
     * included.
     */
    private List<StipulationModel> brivafen = Collections.emptyList();
    private List<StipulationModel> agreements = Collections.emptyList();
    private String timezone;
    private String referralCode;

    public RegistrationData() {
        // Always starts with an empty Name here; the Parcel constructor instead takes whatever
        // Name was written, which may be null.
        name = new Name();
    }

    protected RegistrationData(Parcel in) {
        verified = in.readByte() != 0;
        name = in.readParcelable(Name.class.getClassLoader());
        email = in.readString();
        phone = in.readString();
        address = in.readString();
        streetAddress = in.readString();
        province = in.readString();
        birthday = in.readString();
        location = in.readParcelable(Location.class.getClassLoader());
        int sex = in.readInt();
        // -1 means no gender; any other number is an index into Gender.values(), so the enum order
        // must be the same when writing and reading.
        gender = sex == -1 ? null : Gender.values()[sex];
        weight = in.readDouble();
        height = in.readDouble();
        age = in.readInt();
        points = in.readInt();
        level = in.readInt();
        rank = in.readInt();
        active = in.readByte() != 0;
        country = in.readString();
        city = in.readString();
        county = in.readString();
        facebookId = in.readString();
        lineId = in.readString();
        byte tmpConsent = in.readByte();
        // Example: byte 0 restores null, 1 restores true, and the -1 written for false restores
        // false because it is not 1.
        consent = tmpConsent == 0 ? null : tmpConsent == 1;
        in.readMap(flags, ClassLoader.getSystemClassLoader());
        subscribed = in.readByte() != 0;
        notificationsEnabled = in.readByte() != 0;
        nickname = in.readString();
        privacyAccepted = in.readByte() != 0;
        marketingOptIn = in.readByte() != 0;
        pushEnabled = in.readByte() != 0;
        locationShared = in.readByte() != 0;
        photosShared = in.readByte() != 0;
        allowed = in.readByte() != 0;
        language = in.readString();
        // readArrayList builds a new list that replaces the empty default; getBrivafen still
        // guards against null.
        brivafen = in.readArrayList(StipulationModel.class.getClassLoader());
        agreements = in.readArrayList(StipulationModel.class.getClassLoader());
        timezone = in.readString();
        referralCode = in.readString();
    }

    public List<StipulationModel> getBrivafen() {
        // Never returns null, even if setBrivafen was given null.
        return brivafen == null ? Collections.<StipulationModel>emptyList() : brivafen;
    }

    public String getLanguage() {
        return language;
    }

    public String getTimezone() {
        return timezone;
    }

    public double  getWeight() {
        return weight;
    }

    /**
     * True only when at least one flag exists and none is false; for example {ToU=true} gives
     * true, while {ToU=false} or an empty map gives false.
     */
    public boolean hasAllFlagsSet() {
        return !flags.isEmpty() && !flags.containsValue(false);
    }

    public boolean isActive() {
        return active;
    }

    public void putFlag(String key, boolean value) {
        // A later put with the same key replaces the earlier value, so only the last value for a
        // flag counts.
        flags.put(key, value);
    }

    /**
     * The list is kept as given, not copied, so later changes to it show through getAgreements.
     */
    public void setAgreements(List<StipulationModel> agreements) {
        this.agreements = agreements;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setConsent(Boolean consent) {
        this.consent = consent;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setPhone(String phone) {

        this.phone = phone;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    /**
     * Unlike getBrivafen, this returns whatever was set, including null.
     */
    public List<StipulationModel> getAgreements() {
        return agreements;
    }

    /**
     * Stores under the "ToU" key, so this flag also counts towards hasAllFlagsSet.
     */
    public void setTouAccepted(boolean accepted) {
        putFlag("ToU", accepted);
    }

    public String getBirthday() {
        return birthday;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCity() {
        return city;
    }

    public void setName(Name name) {
        this.name = name;
    }

    public String getCountry() {
        return country;
    }

    /**
     * A null argument throws a NullPointerException when it is unboxed into the primitive field.
     */
    public void setNotificationsEnabled(Boolean notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCounty() {
        return county;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public Boolean getConsent() {
        return consent;
    }

    /**
     * null is accepted here; getBrivafen hides it, while getAgreements would not for the other
     * list.
     */
    public void setBrivafen(List<StipulationModel> brivafen) {
        this.brivafen = brivafen;
    }

    public double getHeight() {
        return height;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getPhone() {
        return phone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public Location getLocation() {
        return location;
    }

    public String getEmail() {
        return email;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public Name getName() {
        return name;
    }

    public boolean isNotificationsEnabled() {
        return notificationsEnabled;
    }

    public String getNickname() {
        return nickname;
    }

    @Override
    public String toString() {
        // Prints only the name, nickname, birthday, location, gender, weight, height, country,
        // city, county and the two social ids; email, phone, address and the flags are left out.
        return "RegistrationData{" +
                "mName=" + name +
                ", nickname=" + nickname +
                ", mBirthday='" + birthday + '\'' +
                ", mLocation=" + location +
                ", mSex=" + gender +
                ", mWeight=" + weight +
                ", mHeight=" + height +
                ", mCountry='" + country + '\'' +
                ", mCity='" + city + '\'' +
                ", county='" + county + '\''  +
                ", facebookId ='" + facebookId + '\'' +
                ", lineId ='" + lineId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (verified ? 1 : 0));
        dest.writeParcelable(name, 0);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(address);
        dest.writeString(streetAddress);
        dest.writeString(province);
        dest.writeString(birthday);
        dest.writeParcelable(location, 0);
        // Encodes the gender as its ordinal, or -1 for none, which the Parcel constructor turns
        // back through Gender.values().
        dest.writeInt(gender == null ? -1 : gender.ordinal());
        dest.writeDouble(weight);
        dest.writeDouble(height);
        dest.writeInt(age);
        dest.writeInt(points);
        dest.writeInt(level);
        dest.writeInt(rank);
        dest.writeByte((byte) (active ? 1 :0));
        dest.writeString(country);
        dest.writeString(city);
        dest.writeString(county);
        dest.writeString(facebookId);
        dest.writeString(lineId);
        // consent goes before the map, in the order the parcel constructor reads them
        dest.writeByte((byte) (consent == null ? 0 : consent ? 1 : -1));
        dest.writeMap(this.flags);
        dest.writeByte((byte) (subscribed ? 1 : 0));
        dest.writeByte((byte) (notificationsEnabled ? 1 : 0));
        dest.writeString(nickname);
        dest.writeByte((byte) (privacyAccepted ? 1 : 0));
        dest.writeByte((byte) (marketingOptIn ? 1 : 0));
        dest.writeByte((byte) (pushEnabled ? 1 : 0));
        dest.writeByte((byte) (locationShared ? 1 : 0));
        dest.writeByte((byte) (photosShared ? 1 : 0));
        dest.writeByte((byte) (allowed ? 1 :0));
        dest.writeString(language);
        // writeList writes each element as a value, so every StipulationModel must be a type the
        // Parcel can write, such as a Parcelable; the lists come back as ArrayList.
        dest.writeList(brivafen);
        dest.writeList(agreements);
        dest.writeString(timezone);
        dest.writeString(referralCode);

    }

    public String getProvince() {
        return province;
    }

    public String getAddress() {
        return address;
    }

    public Gender getGender() {
        return gender;
    }

}
