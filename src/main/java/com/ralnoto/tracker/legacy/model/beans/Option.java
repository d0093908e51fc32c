package com.ralnoto.tracker.legacy.model.beans;

/**
 * An option of a service parameter: a name and its value.
 */
public class Option {
    String name;
    String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
