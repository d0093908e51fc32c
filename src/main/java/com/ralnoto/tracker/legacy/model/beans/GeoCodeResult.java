/*
 * The geocoding reply: the provider's name, a Custom part, a Location and the list of Result
 * entries; each field is nullable and the results list is kept as given, not copied.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

/**
 * Reply of the geocoding service.
 */
public class GeoCodeResult {
    String provider;
    Custom custom;
    Location location;
    List<Result> results;

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public Custom getCustom() {
        return custom;
    }

    public void setCustom(Custom custom) {
        this.custom = custom;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public List<Result> getResults() {
        return results;
    }

    public void setResults(List<Result> results) {
        this.results = results;
    }
}
