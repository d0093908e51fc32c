package com.ralnoto.tracker.legacy.model.beans;

import com.google.gson.annotations.SerializedName;

/**
 * One point of a heart-rate entry's series: the time of the reading and its value (beats per
 * minute).
 */
public class Timeseries {
    @SerializedName("time")
    String time;
    @SerializedName("value")
    Double value;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }
}
