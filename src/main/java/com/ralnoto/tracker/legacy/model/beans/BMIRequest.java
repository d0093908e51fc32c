/*
 * Carries a BMI value and its time for a store request, filled through the setters or the nested
 * builder.
 */
package com.ralnoto.tracker.legacy.model.beans;

/**
 * A BMI value to store.
 */
public class BMIRequest {
    String time;
    Double bmi;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Double getBmi() {
        return bmi;
    }

    public void setBmi(Double bmi) {
        this.bmi = bmi;
    }

    /**
     * Writes into one instance, so build hands back that same object each time and later calls
     * keep changing it.
     */
    public static class BMIRequestBuilder {
        private final BMIRequest built = new BMIRequest();

        public BMIRequestBuilder time(String time) {
            built.time = time;
            return this;
        }

        public BMIRequestBuilder bmi(Double bmi) {
            built.bmi = bmi;
            return this;
        }

        public BMIRequest build() {
            return built;
        }
    }
}
