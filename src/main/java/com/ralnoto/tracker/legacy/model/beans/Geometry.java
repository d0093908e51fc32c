/*
 * Carries a geocoding result's bounds, location, location type and viewport, read from JSON by
 * Gson or assembled through Builder.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.google.gson.annotations.SerializedName;

public class Geometry {
    private GeoCodeBounds geoCodeBounds;
    private GeoCodeLocation geoCodeLocation;

    /**
     * Gson reads the JSON key location_type into this field.
     */
    @SerializedName("location_type")
    private String locationType;
    private Viewport viewport;

    public GeoCodeBounds getGeoCodeBounds() {
        return geoCodeBounds;
    }

    public GeoCodeLocation getGeoCodeLocation() {
        return geoCodeLocation;
    }

    public String getLocationType() {
        return locationType;
    }

    public Viewport getViewport() {
        return viewport;
    }

    /**
     * Each setter fills the single Geometry created with the builder, and build returns that
     * instance itself, not a copy, so later setter calls change what was already returned.
     */
    public static class Builder {
        private Geometry toBuild = new Geometry();

        public Builder bounds(GeoCodeBounds b) {
            toBuild.geoCodeBounds = b;
            return this;
        }

        public Geometry build() {
            return toBuild;
        }

        public Builder location(GeoCodeLocation l) {
            toBuild.geoCodeLocation = l;
            return this;
        }

        public Builder locationType(String lt) {
            toBuild.locationType = lt;
            return this;
        }

        public Builder viewport(Viewport v) {
            toBuild.viewport = v;
            return this;
        }
    }
}
