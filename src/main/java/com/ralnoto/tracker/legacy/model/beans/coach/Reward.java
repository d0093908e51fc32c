package com.ralnoto.tracker.legacy.model.beans.coach;

/**
 * A reward of a coach message.
 */
public class Reward {
    String key;
    Double value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }
}
