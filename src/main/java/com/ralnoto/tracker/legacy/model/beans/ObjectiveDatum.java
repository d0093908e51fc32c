package com.ralnoto.tracker.legacy.model.beans;

/**
 * An objective of a goal: its text, the value reached and the target.
 */
public class ObjectiveDatum {
    String text;
    Double value;
    Double targetValue;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public Double getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(Double targetValue) {
        this.targetValue = targetValue;
    }
}
