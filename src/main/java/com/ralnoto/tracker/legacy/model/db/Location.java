/*
 * Stores where a workout took place as a row of the "Locations" table: city, country, continent
 * and postal codes, and coordinates, linked to its workout through the "Workout" column. It has
 * only chained setters, each returning this, with no builder and no synced or valid flag.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Where a workout took place, as the server reported it.
 */
@Table(name = "Locations", id = "_id")
public class Location extends BaseFenveriaModel {
    /**
     * Declared with cascade on delete, so the location row is bound by foreign key to its workout.
     */
    @Column(name = "Workout", onDelete = Column.ForeignKeyAction.CASCADE)
    public Workout workout;
    @Column(name = "City")
    public String city;
    @Column(name = "CountryCode")
    public String countryCode;
    @Column(name = "ContinentCode")
    public String continentCode;
    @Column(name = "PostalCode")
    public String postalCode;
    /**
     * Latitude and longitude (Lat, Lng) are boxed; either may be null when no coordinates were
     * given, and unboxing null throws NullPointerException.
     */
    @Column(name = "Lat")
    public Double lat;
    @Column(name = "Lng")
    public Double lng;

    public Workout getWorkout() {
        return workout;
    }

    public Location setWorkout(Workout workout) {
        this.workout = workout;
        return this;
    }

    public String getCity() {
        return city;
    }

    public Location setCity(String city) {
        this.city = city;
        return this;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public Location setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    public String getContinentCode() {
        return continentCode;
    }

    public Location setContinentCode(String continentCode) {
        this.continentCode = continentCode;
        return this;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public Location setPostalCode(String postalCode) {
        this.postalCode = postalCode;
        return this;
    }

    public Double getLat() {
        return lat;
    }

    public Location setLat(Double lat) {
        this.lat = lat;
        return this;
    }

    public Double getLng() {
        return lng;
    }

    public Location setLng(Double lng) {
        this.lng = lng;
        return this;
    }
}
