package com.ralnoto.tracker.legacy.model.beans;

/**
 * A point of a geocoding result: latitude and longitude in degrees.
 */
public class GeoCodeLocation {
    Double lat;
    Double lng;

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }
}
