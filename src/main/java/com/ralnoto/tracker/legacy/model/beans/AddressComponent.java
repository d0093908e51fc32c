/*
 * Carries one component of a geocoded address as parsed by Gson: its long and short names and the
 * list of component types it belongs to.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A part of a geocoded address (country, locality ...).
 */
public class AddressComponent {
    /**
     * Gson maps the JSON keys long_name and short_name onto these camelCase fields; changing the
     * annotation values would stop them being filled.
     */
    @SerializedName("long_name")
    String longName;
    @SerializedName("short_name")
    String shortName;
    List<String> types;

    public String getLongName() {
        return longName;
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public List<String> getTypes() {
        return types;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }
}
