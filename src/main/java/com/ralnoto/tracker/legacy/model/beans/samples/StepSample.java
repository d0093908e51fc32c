/*
 * Carries a step count for the span from time to endTime, which Gson serializes under "steps" next
 * to the fields of the Sample base class.
 */
package com.ralnoto.tracker.legacy.model.beans.samples;

import com.google.gson.annotations.SerializedName;

/**
 * Steps counted between time and endTime.
 */
public class StepSample extends Sample {
    @SerializedName("steps")
    final Integer steps;

    public StepSample(Operation operation, Type type, String originId, String time, String endTime, Integer steps) {
        super(operation, type, originId, time, endTime);
        this.steps = steps;
    }

    public Integer getSteps() {
        return steps;
    }
}
