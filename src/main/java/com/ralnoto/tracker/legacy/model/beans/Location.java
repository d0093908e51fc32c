package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place: city, country and coordinates.
 */
public class Location implements Parcelable {
    String city;
    String countryCode;
    String continentCode;
    String postalCode;
    Double lat;
    Double lng;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getContinentCode() {
        return continentCode;
    }

    public void setContinentCode(String continentCode) {
        this.continentCode = continentCode;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    /** The stored location of a workout as a bean. */
    public static Location fromDbLocation(com.ralnoto.tracker.legacy.model.db.Location dbLocation) {
        Location location = new Location();
        location.city = dbLocation.city;
        location.countryCode = dbLocation.countryCode;
        location.continentCode = dbLocation.continentCode;
        location.postalCode = dbLocation.postalCode;
        location.lat = dbLocation.lat;
        location.lng = dbLocation.lng;
        return location;
    }

    /** A row for storing this location with a workout; its workout is set by the caller. */
    public static com.ralnoto.tracker.legacy.model.db.Location toDbLocation(Location location) {
        com.ralnoto.tracker.legacy.model.db.Location dbLocation = new com.ralnoto.tracker.legacy.model.db.Location();
        dbLocation.city = location.city;
        dbLocation.countryCode = location.countryCode;
        dbLocation.continentCode = location.continentCode;
        dbLocation.postalCode = location.postalCode;
        dbLocation.lat = location.lat;
        dbLocation.lng = location.lng;
        return dbLocation;
    }

    public static class Builder {
        private final Location built = new Location();

        public Builder city(String city) {
            built.city = city;
            return this;
        }

        public Builder countryCode(String countryCode) {
            built.countryCode = countryCode;
            return this;
        }

        public Builder continentCode(String continentCode) {
            built.continentCode = continentCode;
            return this;
        }

        public Builder postalCode(String postalCode) {
            built.postalCode = postalCode;
            return this;
        }

        public Builder lat(Double lat) {
            built.lat = lat;
            return this;
        }

        public Builder lng(Double lng) {
            built.lng = lng;
            return this;
        }

        public Location build() {
            return built;
        }
    }

    public Location() {
    }

    /** Read in the order writeToParcel writes. */
    protected Location(Parcel in) {
        city = in.readString();
        countryCode = in.readString();
        continentCode = in.readString();
        postalCode = in.readString();
        lat = (Double) in.readValue(Double.class.getClassLoader());
        lng = (Double) in.readValue(Double.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(city);
        dest.writeString(countryCode);
        dest.writeString(continentCode);
        dest.writeString(postalCode);
        dest.writeValue(lat);
        dest.writeValue(lng);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
