package com.ralnoto.tracker.legacy.model.beans;

/**
 * A split of a workout: its index, time, speed and where it ended.
 */
public class Split {
    int index;
    String time;
    String speed;
    Double lat;
    Double lng;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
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

    public boolean hasLocation() {
        return lat != null && lng != null;
    }

    public static class Builder {
        private final Split built = new Split();

        public Builder index(int index) {
            built.index = index;
            return this;
        }

        public Builder time(String time) {
            built.time = time;
            return this;
        }

        public Builder speed(String speed) {
            built.speed = speed;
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

        public Split build() {
            return built;
        }
    }
}
