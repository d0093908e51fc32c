package com.ralnoto.tracker.legacy.model.beans;

/**
 * How many goals the user completed.
 */
public class CompletedGoalsCount {
    Integer count;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
