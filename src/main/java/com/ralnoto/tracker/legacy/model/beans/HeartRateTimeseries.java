/*
 * A single heart rate sample of a move, a time string and beats per minute, built through setters
 * or the builder.
 */
package com.ralnoto.tracker.legacy.model.beans;

/**
 * A heart rate sample of a move.
 */
public class HeartRateTimeseries {
    String time;
    /**
     * A primitive int, so a sample that was never given a value reads 0 and can't be told apart
     * from a real reading of 0.
     */
    int bpm;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getBpm() {
        return bpm;
    }

    public void setBpm(int bpm) {
        this.bpm = bpm;
    }

    /**
     * The builder fills a single instance, so every call to build returns that same object, and
     * later builder calls change it.
     */
    public static class HeartRateTimeSeriesBuilder {
        private final HeartRateTimeseries built = new HeartRateTimeseries();

        public HeartRateTimeSeriesBuilder time(String time) {
            built.time = time;
            return this;
        }

        public HeartRateTimeSeriesBuilder bpm(int bpm) {
            built.bpm = bpm;
            return this;
        }

        public HeartRateTimeseries build() {
            return built;
        }
    }
}
