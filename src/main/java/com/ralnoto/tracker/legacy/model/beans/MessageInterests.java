package com.ralnoto.tracker.legacy.model.beans;

/**
 * How much a user wants coach messages about nutrition, social life and sleep, each from -1 (none)
 * through 0 (neutral) to 1 (many). Null when not set.
 */
public class MessageInterests {
    private Double nutrition;
    private Double social;
    private Double sleep;

    public Double getNutrition() {
        return nutrition;
    }

    public void setNutrition(Double nutrition) {
        this.nutrition = nutrition;
    }

    public Double getSocial() {
        return social;
    }

    public void setSocial(Double social) {
        this.social = social;
    }

    public Double getSleep() {
        return sleep;
    }

    public void setSleep(Double sleep) {
        this.sleep = sleep;
    }

    @Override
    public String toString() {
        return "MessageInterests{nutrition=" + nutrition + ", social=" + social + ", sleep=" + sleep + '}';
    }
}
