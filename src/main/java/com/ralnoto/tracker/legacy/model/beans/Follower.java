package com.ralnoto.tracker.legacy.model.beans;

/**
 * Count of followers of a kind (users, groups).
 */
public class Follower {
    String kind;
    Integer count;

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
