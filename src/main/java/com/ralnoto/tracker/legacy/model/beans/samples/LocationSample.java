/*
 * Holds one location sample that Gson serializes under the names in @SerializedName, next to the
 * fields of the Sample base class. lat and lng are final and set in the constructor. Elevation,
 * speed and the two accuracies are not final and stay null until something sets them. The
 * constructor is package-private, so code outside this package makes a sample through
 * LocationSampleBuilder. The builder makes the instance at once and its setters write straight
 * into it.
 */
package com.ralnoto.tracker.legacy.model.beans.samples;

import com.google.gson.annotations.SerializedName;

/**
 * A position at a point in time, with the optional elevation, speed and accuracies.
 */
public class LocationSample extends Sample {
    @SerializedName("lat")
    final Double lat;
    @SerializedName("lng")
    final Double lng;
    /**
     * The four optional fields below are non-final so the builder can fill them after
     * construction; any one left unset stays null.
     */
    @SerializedName("elevation")
    Double elevation;
    @SerializedName("speed")
    Double speed;
    @SerializedName("horizontalAccuracy")
    Double horizontalAccuracy;
    @SerializedName("verticalAccuracy")
    Double verticalAccuracy;

    /**
     * Package-private: outside this package, samples come only from LocationSampleBuilder, which
     * passes these seven arguments through unchanged.
     */
    LocationSample(Operation operation, Type type, String originId, String time, String endTime, Double lat, Double lng) {
        super(operation, type, originId, time, endTime);
        this.lat = lat;
        this.lng = lng;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public Double getElevation() {
        return elevation;
    }

    public Double getSpeed() {
        return speed;
    }

    public Double getHorizontalAccuracy() {
        return horizontalAccuracy;
    }

    public Double getVerticalAccuracy() {
        return verticalAccuracy;
    }

    /**
     * Makes the sample in its own constructor, so lat and lng are fixed before any optional value
     * is chained on; every setter returns the same builder.
     */
    public static class LocationSampleBuilder {
        private final LocationSample built;

        public LocationSampleBuilder(Operation operation, Type type, String originId, String time, String endTime, Double lat, Double lng) {
            built = new LocationSample(operation, type, originId, time, endTime, lat, lng);
        }

        public LocationSampleBuilder elevation(Double elevation) {
            built.elevation = elevation;
            return this;
        }

        public LocationSampleBuilder speed(Double speed) {
            built.speed = speed;
            return this;
        }

        public LocationSampleBuilder horizontalAccuracy(Double horizontalAccuracy) {
            built.horizontalAccuracy = horizontalAccuracy;
            return this;
        }

        public LocationSampleBuilder verticalAccuracy(Double verticalAccuracy) {
            built.verticalAccuracy = verticalAccuracy;
            return this;
        }

        /**
         * Returns the one instance made in the constructor, not a copy. Calling a setter after
         * build() changes the sample already handed out, and a second build() returns that same
         * object.
         */
        public LocationSample build() {
            return built;
        }
    }
}
