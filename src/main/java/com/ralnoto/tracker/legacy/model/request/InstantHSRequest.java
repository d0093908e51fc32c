package com.ralnoto.tracker.legacy.model.request;

import java.util.Map;

/**
 * Asks for a health score computed from the given answers at once.
 */
public class InstantHSRequest {
    String time;
    Map<String,java.lang.Object> values;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Map<String,java.lang.Object> getValues() {
        return values;
    }

    public void setValues(Map<String,java.lang.Object> values) {
        this.values = values;
    }
}
