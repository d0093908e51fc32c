package com.ralnoto.tracker.legacy.model;

/**
 * A value of a chart at a point in time (epoch milliseconds).
 */
public class ChartDataPoint {
    private final float value;
    private final long timeMs;

    public ChartDataPoint(float value, long timeMs) {
        this.value = value;
        this.timeMs = timeMs;
    }

    public float getValue() {
        return value;
    }

    public long getTimeMs() {
        return timeMs;
    }
}
