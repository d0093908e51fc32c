/*
 * Carries a blood pressure reading to be stored: its time, both pressure values and the source,
 * filled through the setters or the nested builder. Unlike BloodPressureDatum it has no id,
 * validity, deletability or links.
 */
package com.ralnoto.tracker.legacy.model.beans;

/**
 * A blood pressure reading to store.
 */
public class BloodpressureEntryRequest {
    String time;
    /**
     * No range or ordering checks are made here; any Integer, or null, is accepted for either
     * pressure.
     */
    Integer systolic;
    Integer diastolic;
    String source;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Integer getSystolic() {
        return systolic;
    }

    public void setSystolic(Integer systolic) {
        this.systolic = systolic;
    }

    public Integer getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(Integer diastolic) {
        this.diastolic = diastolic;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Each method writes into the single instance created with the builder and returns the builder
     * for chaining; build returns that instance itself, so reusing one builder for a second
     * reading changes the first.
     */
    public static class BloodpressureEntryRequestBuilder {
        private final BloodpressureEntryRequest built = new BloodpressureEntryRequest();

        public BloodpressureEntryRequestBuilder time(String time) {
            built.time = time;
            return this;
        }

        public BloodpressureEntryRequestBuilder systolic(Integer systolic) {
            built.systolic = systolic;
            return this;
        }

        public BloodpressureEntryRequestBuilder diastolic(Integer diastolic) {
            built.diastolic = diastolic;
            return this;
        }

        public BloodpressureEntryRequestBuilder source(String source) {
            built.source = source;
            return this;
        }

        public BloodpressureEntryRequest build() {
            return built;
        }
    }
}
