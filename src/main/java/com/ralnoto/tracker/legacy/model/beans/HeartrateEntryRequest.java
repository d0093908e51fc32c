/*
 * Request body for storing a heart rate reading: a start time, an end time, the resting and
 * maximum rates and a source string. It can be built through the setters or through the chainable
 * builder, and any field left unset stays null.
 */
package com.ralnoto.tracker.legacy.model.beans;

/**
 * A heart rate reading to store.
 */
public class HeartrateEntryRequest {
    String time;
    String endTime;
    /**
     * Boxed, so a reading can carry only a resting rate or only a maximum; nothing here checks
     * that values are positive or that resting is below maximum.
     */
    Integer resting;
    Integer maximum;
    String source;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Integer getResting() {
        return resting;
    }

    public void setResting(Integer resting) {
        this.resting = resting;
    }

    public Integer getMaximum() {
        return maximum;
    }

    public void setMaximum(Integer maximum) {
        this.maximum = maximum;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Each setter returns the builder itself so calls can be chained; build hands out the same
     * object every time, so reusing one builder for a second request also changes the first.
     */
    public static class HeartrateEntryRequestBuilder {
        private final HeartrateEntryRequest built = new HeartrateEntryRequest();

        public HeartrateEntryRequestBuilder time(String time) {
            built.time = time;
            return this;
        }

        public HeartrateEntryRequestBuilder endTime(String endTime) {
            built.endTime = endTime;
            return this;
        }

        public HeartrateEntryRequestBuilder resting(Integer resting) {
            built.resting = resting;
            return this;
        }

        public HeartrateEntryRequestBuilder maximum(Integer maximum) {
            built.maximum = maximum;
            return this;
        }

        public HeartrateEntryRequestBuilder source(String source) {
            built.source = source;
            return this;
        }

        public HeartrateEntryRequest build() {
            return built;
        }
    }
}
