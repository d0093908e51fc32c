package com.ralnoto.tracker.legacy.model.beans.samples;

import com.google.gson.annotations.SerializedName;

/**
 * A sample uploaded to the samples endpoint: what to do with it, its type, the id it has on this
 * device and the time it covers.
 */
public abstract class Sample {
    @SerializedName("operation")
    final Operation operation;
    @SerializedName("type")
    final Type type;
    @SerializedName("originId")
    final String originId;
    @SerializedName("time")
    final String time;
    @SerializedName("endTime")
    final String endTime;

    protected Sample(Operation operation, Type type, String originId, String time, String endTime) {
        this.operation = operation;
        this.type = type;
        this.originId = originId;
        this.time = time;
        this.endTime = endTime;
    }

    public Operation getOperation() {
        return operation;
    }

    public Type getType() {
        return type;
    }

    public String getOriginId() {
        return originId;
    }

    public String getTime() {
        return time;
    }

    public String getEndTime() {
        return endTime;
    }

    /** What the server does with a sample. */
    public enum Operation {
        @SerializedName("upsert")
        UPSERT,
        @SerializedName("delete")
        DELETE
    }

    /** Kinds of samples. */
    public enum Type {
        @SerializedName("heart")
        HEART,
        @SerializedName("location")
        LOCATION,
        @SerializedName("step")
        STEP
    }
}
