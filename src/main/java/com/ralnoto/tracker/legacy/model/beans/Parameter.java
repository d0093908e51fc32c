/*
 * Describes one configurable setting of a connected service through plain accessors, with options
 * listing the allowed choices as name-value pairs. The three flags are primitives, so each reads
 * false when it was never set.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A setting of a connected service: its key, type, default and whether it is mandatory or constant.
 */
public class Parameter {
    String key;
    String type;
    String name;
    String description;
    /**
     * "default" is a Java keyword, so the field is named defaultValue and Gson's annotation maps
     * it to and from the JSON key "default". Its accessors are getDefault and setDefault.
     */
    @SerializedName("default")
    String defaultValue;
    boolean mandatory;
    boolean constant;
    boolean sensitive;
    List<Option> options;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDefault() {
        return defaultValue;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public boolean isConstant() {
        return constant;
    }

    public void setConstant(boolean constant) {
        this.constant = constant;
    }

    public boolean isSensitive() {
        return sensitive;
    }

    public void setSensitive(boolean sensitive) {
        this.sensitive = sensitive;
    }

    public List<Option> getOptions() {
        return options;
    }

    public void setOptions(List<Option> options) {
        this.options = options;
    }

    /**
     * Setter for the keyword-named field; it stores the string unchanged, null included.
     */
    public void setDefault(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
