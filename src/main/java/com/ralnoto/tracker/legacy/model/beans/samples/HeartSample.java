package com.ralnoto.tracker.legacy.model.beans.samples;

import com.google.gson.annotations.SerializedName;

/**
 * A heart rate sample: beats per minute at a point in time.
 */
public class HeartSample extends Sample {
    @SerializedName("bpm")
    final Integer bpm;

    public HeartSample(Operation operation, Type type, String originId, String time, String endTime, Integer bpm) {
        super(operation, type, originId, time, endTime);
        this.bpm = bpm;
    }

    public Integer getBpm() {
        return bpm;
    }
}
