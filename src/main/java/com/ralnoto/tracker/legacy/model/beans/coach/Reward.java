package com.ralnoto.tracker.legacy.model.beans.coach;

/**
 * A reward of a coach message.
 */
public class Reward {
    String key;
    Double value;
    Integer quantity;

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

    /** How many of the reward the message grants (points, for example); null when not given. */
    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }
}
