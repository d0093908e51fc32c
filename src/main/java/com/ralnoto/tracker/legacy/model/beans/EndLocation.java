/*
 * The end point of a move: city, country, continent and postal codes as strings, plus latitude and
 * longitude; every field is nullable and nothing checks their ranges or formats.
 */
package com.ralnoto.tracker.legacy.model.beans;

/**
 * Where a move ended.
 */
public class EndLocation {
    String city;
    String countryCode;
    String continentCode;
    String postalCode;
    /**
     * Boxed Doubles, so a missing coordinate is null; unboxing lat or lng to double without a null
     * check throws NullPointerException.
     */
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
}
