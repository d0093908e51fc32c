package com.ralnoto.tracker.legacy.model.request;

/**
 * A weight reading to store.
 */
public class WeightRequest {
    String time;
    Double mass;
    Double fatMass;
    String source;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Double getMass() {
        return mass;
    }

    public void setMass(Double mass) {
        this.mass = mass;
    }

    public Double getFatMass() {
        return fatMass;
    }

    public void setFatMass(Double fatMass) {
        this.fatMass = fatMass;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public static class WeightRequestBuilder {
        private final WeightRequest built = new WeightRequest();

        public WeightRequestBuilder time(String time) {
            built.time = time;
            return this;
        }

        public WeightRequestBuilder mass(Double mass) {
            built.mass = mass;
            return this;
        }

        public WeightRequestBuilder fatMass(Double fatMass) {
            built.fatMass = fatMass;
            return this;
        }

        public WeightRequestBuilder source(String source) {
            built.source = source;
            return this;
        }

        public WeightRequest build() {
            return built;
        }
    }
}
