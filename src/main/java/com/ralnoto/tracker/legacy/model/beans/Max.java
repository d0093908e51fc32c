/*
 * Two nullable coordinates, with a builder that fills one instance in place.
 */
package com.ralnoto.tracker.legacy.model.beans;

/**
 * North-east corner of a bounding box.
 */
public class Max {
    Double lat;
    Double lng;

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

    /**
     * Each method sets one coordinate and returns the builder; a coordinate that is never set
     * stays null.
     */
    public static class MaxBuilder {
        private final Max built = new Max();

        public MaxBuilder lat(Double lat) {
            built.lat = lat;
            return this;
        }

        public MaxBuilder lng(Double lng) {
            built.lng = lng;
            return this;
        }

        /**
         * Returns this same instance every time, so builder calls after build still change the Max
         * returned.
         */
        public Max build() {
            return built;
        }
    }
}
